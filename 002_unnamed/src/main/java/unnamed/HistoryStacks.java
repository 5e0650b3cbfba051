package unnamed;

import java.util.Stack;

/**
 * Four parallel history stacks. clearAll empties them together so they stay in step.
 */
public final class HistoryStacks implements SizePresets {

	Stack names;
	Stack dots;
	Stack targets;
	Stack values;

	public HistoryStacks() {
		names = new Stack();
		dots = new Stack();
		targets = new Stack();
		values = new Stack();
	}

	protected final void pushTarget(int[] target) {
		targets.push(target);
	}

	protected final void clearAll() {
		names.removeAllElements();
		dots.removeAllElements();
		targets.removeAllElements();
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
