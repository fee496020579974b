package app.ui;

/** The safeguard types that a catalogue entry names in one attribute, by their codes. */
class VisitSpec extends LevelVisitor {
	VisitSpec(String codes) {
		if (codes == null) {
			return;
		}
		for (String code : StringSplitter.split(codes, ',', ';', ' ')) {
			if (!code.trim().isEmpty()) {
				add(Leaf.check(code));
			}
		}
	}
}
