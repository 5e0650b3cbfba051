package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioSystem;

final class WriterThread extends Thread {
	private AudioRecorder recorder;

	WriterThread(AudioRecorder rec) {
		super();
		recorder = rec;
	}

	@Override
	public final void run() {
		try {
			recorder.line.start();
			AudioSystem.write(recorder.inputStream,
					recorder.fileType, recorder.outputFile);
		} catch (IOException ioex) {
		}
	}
}
