package unnamed;

import java.util.Stack;

/**
 * Four parallel history stacks. clearAll empties them together so they stay in step.
 */
public final class HistoryStacks implements SizePresets {

	Stack names;
	Stack labels;
	Stack pointSets;
	Stack values;

	public HistoryStacks() {
		names = new Stack();
		labels = new Stack();
		pointSets = new Stack();
		values = new Stack();
	}

	protected final void pushPoints(int[] pts) {
		pointSets.push(pts);
	}

	protected final void clearAll() {
		names.removeAllElements();
		labels.removeAllElements();
		pointSets.removeAllElements();
		values.removeAllElements();
	}

	/**
	 * Returns null instead of throwing EmptyStackException when the stack is empty.
	 */
	protected final String peekName() {
		if (names.size() == 0)
			return null;
		return (String) names.peek();
	}
}
