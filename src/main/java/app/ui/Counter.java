package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out running numbers, as text, unique within the run.
 */
final class Counter {
	private static final AtomicLong last = new AtomicLong();

	private Counter() {
	}

	static String next() {
		return String.valueOf(last.incrementAndGet());
	}
}
