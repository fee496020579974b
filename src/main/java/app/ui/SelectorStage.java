package app.ui;

import java.util.List;

/**
 * Collects the notes met while a report walks its tree and writes them out in one block:
 * mode 0 drops them, mode 1 writes them under the path they belong to, other modes as numbered lists.
 */
public abstract class SelectorStage {

	public static SelectorStage create(ForwardingLogger logger, int mode) {
		switch (mode) {
		case 0:
			return new SelectorStage() {
				@Override
				public int countMatching(List<Assignment> headers, AnnotationStore notes) {
					return 0;
				}

				@Override
				public int countMatchingAll(List<Assignment> headers, ItemNotes notes) {
					return 0;
				}

				@Override
				public void reset() {
				}

				@Override
				public void apply(LinkFormatter formatter) {
				}
			};
		case 1:
			return new ReportWriter4(logger);
		default:
			return new ChartReportWriter(logger);
		}
	}

	/** Takes the notes of one entry; returns the number under which they are listed, or -1 if they have none. */
	public abstract int countMatching(List<Assignment> headers, AnnotationStore notes);

	public abstract int countMatchingAll(List<Assignment> headers, ItemNotes notes);

	/** Writes what was collected without link formatting and starts over. */
	public abstract void reset();

	/** Writes what was collected and starts over. */
	public abstract void apply(LinkFormatter formatter);
}
