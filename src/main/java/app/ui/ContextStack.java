package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The evaluation contexts in use on the current thread, innermost last.
 */
final class ContextStack {
	private static final ThreadLocal<Deque<Context>> stack = ThreadLocal.withInitial(ArrayDeque::new);

	private ContextStack() {
	}

	static void push(Context context) {
		stack.get().push(context);
	}

	static Context pop() {
		Deque<Context> contexts = stack.get();
		return contexts.isEmpty() ? null : contexts.pop();
	}
}
