package app.ui;

/** Reads the sheet list of an archive's index: each sheet element read adds a sheet, named as the element says. */
class ProgressListener implements Handler {
	private static final String NAME = "";

	private final ProjectArchive archive;

	ProgressListener(ProjectArchive archive) {
		this.archive = archive;
	}

	@Override
	public void start(ObjectBuilder builder) {
	}

	@Override
	public void end(ObjectBuilder builder) {
		Object name = builder.get(NAME);
		String sheetName = name == null ? String.valueOf(archive.getEntries().size() + 1) : name.toString();
		archive.getEntries().add(new SheetGroup(sheetName, archive.getCatalog()));
	}
}
