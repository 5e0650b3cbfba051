package unnamed;

final class AudioReaderThread extends Thread {

	private SoundPlayer player;
	boolean stopRequested = false;
	private boolean running = false;

	AudioReaderThread(SoundPlayer soundPlayer) {
		super();
		player = soundPlayer;
	}

	@Override
	public final void run() {
		int leftover = 0;
		int started = 0;
		if (stopRequested)
			return;
		try {
			while (player.playThread == this) {
				if (stopRequested)
					return;
				int bytesRead;
				if ((bytesRead = player.audioStream.read(player.buffer,
						leftover, player.buffer.length
								- leftover)) == -1) {
					// At end of stream, waits a second before stopPlayback. The loop break still
					// reaches drain.
					stopRequested = true;
					try {
						sleep(1000L);
					} catch (Exception e) {
					}
					player.stopPlayback();
					break;
				}
	
				bytesRead += leftover;
				// The line is started once, on the first data.
				if (started == 0) {
					player.line.start();
					started = 1;
				}
				player.line.getFramePosition();
				// write only whole frames
				int frameBytes = bytesRead / player.frameSize * player.frameSize;
				player.line.write(player.buffer, 0, frameBytes);
				leftover = bytesRead - frameBytes;
				synchronized (this) {
				}
			}
			player.line.drain();
		} catch (Exception e) {
		}
	}
}
