/*
 * Supplies a rule evaluator that takes part in evaluation without contributing anything. Every
 * score, weight and coverage is 0.0, lookups return null, an empty string or false, and accepts
 * always returns true. Most overrides only write a log entry, often naming the assignment, item or
 * node they were given, before returning that neutral value. Its key is the project's root module,
 * read from the session on each call. Its trace filter is built once in the constructor from that
 * key and the owning rule.
 */
package app.ui;

import java.util.Collections;

public class PlaceholderFeature extends RuleEvaluator {

	private final Group4 owner;
	private final NodeFilter2 state;

	public PlaceholderFeature(Group4 owner) {
		super(owner.getContext());
		this.owner = owner;
		// This must run after owner is assigned and after super has set context, which getKey
		// reads. The filter then stays fixed for the object's lifetime, even if the root module
		// changes later.
		this.state = NodeFilter2.create(getKey(), owner);
	}

	@Override
	public Group4 getRule() {
		return owner;
	}

	@Override
	public String describe(Assignment subject) {
		return "";
	}

	@Override
	public boolean hasLabels() {
		return false;
	}

	@Override
	public Session getContext() {
		return context;
	}

	@Override
	public Group getKey() {
		return context.getProjectFiles().getRootModule();
	}

	@Override
	public void reset() {
		Log.log(messages[13]);
	}

	@Override
	public Rating createState(Assignment subject) {
		Log.log(messages[14], (Object) subject.getName());
		// Unlike createAggregate, no state object is built here and the result is null.
		return null;
	}

	@Override
	public TagSet2 createAggregate(Assignment assignment) {
		Log.log(messages[7], (Object) assignment.getName());
		// An aggregate over an empty list gives callers a real object with nothing in it, rather
		// than null.
		return new TagSet2(context, Collections.emptyList());
	}

	@Override
	public NodeFilter2 getTrace() {
		return state;
	}

	@Override
	public void prepare(Assignment assignment) {
		Log.log(messages[19], (Object) assignment.getName());
	}

	@Override
	public double scoreLeaf(Item2 item, Person scope, Person person) {
		Log.log(messages[11], (Object) item.getName());
		return 0.0;
	}

	@Override
	public double scoreNode(ColumnNames node, Person scope, Person person) {
		Log.log(messages[18], (Object) node.getName());
		return 0.0;
	}

	@Override
	public boolean accepts(Assignment assignment) {
		return true;
	}

	@Override
	public void collectInto(StateTracker state, Assignment subject, boolean aggregate) {
		Log.log(messages[17], (Object) subject.getName());
	}

	@Override
	public void collectInto(StateTracker state, Assignment subject) {
		Log.log(messages[2], (Object) subject.getName());
	}

	@Override
	public void applyTo(Item2 item, Person person) {
		Log.log(messages[16], (Object) item.getName());
	}

	@Override
	public ValueHolder accumulate(ValueHolder existing, Assignment assignment, Person person, ComplianceLevel level) {
		Log.log(messages[6], (Object) assignment.getName());
		// The caller's holder is reused when one is passed, and a fresh one is made only for null.
		// Either way its value is overwritten, so a holder passed in with 3.5 comes back holding
		// 0.0.
		if (existing == null) existing = new ValueHolder();
		existing.setValue(0.0);
		return existing;
	}

	@Override
	public void begin() {
		Log.log(messages[20]);
	}

	@Override
	public void end() {
		Log.log(messages[5]);
	}

	@Override
	public void visit(Cell cell) {
		Log.log(messages[15]);
	}

	@Override
	public void close() {
		Log.log(messages[3]);
	}

	@Override
	public Row getScorer() {
		Log.log(messages[12]);
		return null;
	}

	@Override
	public boolean isUsable(ColumnNames node) {
		Log.log(messages[1], (Object) node.getName());
		return false;
	}

	@Override
	public String labelOf(ColumnNames node) {
		Log.log(messages[8], (Object) node.getName());
		return "";
	}

	@Override
	public double weightOf(Person person) {
		Log.log(messages[10]);
		return 0.0;
	}

	@Override
	public double coverageOf(Person person) {
		Log.log(messages[4]);
		return 0.0;
	}

	@Override
	public Policy getPolicy() {
		Log.log(messages[0]);
		return null;
	}

	@Override
	public ComplianceRules getStrategy() {
		Log.log(messages[9]);
		return null;
	}

	private static final String[] messages;

	// Decodes the encoded string table: length-prefixed chunks, each XORed with a key and a 7-step mask.
	static {
		String[] decoded = new String[21];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '!';
		int pos = -1;
		int key = 56;
		boolean lastBlob = false;
		while (blobLength > 0) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 105;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 97;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// pos now points just past the chunk. Inside the blob, that character is the next
			// chunk's length, and the pos++ at the top of the loop steps over it.
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Switches to the second blob with its own key and first chunk length. lastBlob makes
			// the loop stop once that blob is used up, so at most two blobs are read.
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u001a';
			pos = -1;
			key = 122;
		}
		messages = decoded;
	}

}
