package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Resolves symbolic link to another node.
 */
public class LazyNode extends Item2 {
    private final String key;
    private Item2 resolved;

    private static final String[] strings;

    static {
        (strings = new String[5])[0] = "s@7X";
        LazyNode.strings[1] = "{\u0007#}3\u0007Db";
        LazyNode.strings[2] = "#E1R`%{~AI>x87-{~+J\u001bgvAO_!-'1ZoR&";
        LazyNode.strings[3] = "J9\r{dj&";
        LazyNode.strings[4] = "5[$ivD(Py'\u0006Dq8S}0 ]-|7";
    }

	public LazyNode(String name, String key) {
		super(name);
		this.key = key;
	}

	public Item2 resolve() {
		if (resolved == null) {
			resolved =  StoreFacade.getDefaultRegistry().lookup(key);
			if (resolved != null) {
				resolved.attachLazy(this);
			}
		}
		return resolved;
	}

	@Override
	public String toString() {
		if (resolve() == null) {
			return super.toString();
		}
		return LazyNode.strings[1] + resolve();
	}

	@Override
	public void writeTo(final StreamingXmlWriter writer, String nodeName) {
		if (nodeName == null) {
			nodeName = LazyNode.strings[0];
		}
		writer.writeAttribute(nodeName, getName());
	}

	@Override
	public boolean hasChildren() {
		if (resolve() == null) {
			return false;
		}
		return resolve().hasChildren();
	}

	@Override
	public List<Item2> getChildren() {
		if (resolve() == null) {
			return Collections.emptyList();
		}
		return resolve().getChildren();
	}

	@Override
	public String getTitle() {
		if (resolve() == null) {
			return "";
		}
		return resolve().getTitle();
	}

	@Override
	public String getDescription() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getDescription();
	}

	@Override
	public StringTable getStyle() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getStyle();
	}

	@Override
	public double scale(final double baseline, final Context context) {
		if (resolve() == null) {
			return 0;
		}
		return resolve().scale(baseline, context);
	}

	@Override
	public boolean matches(final Category3 period) {
		if (resolve() == null) {
			return false;
		}
		return resolve().matches(period);
	}

	@Override
	public void insertChild(final int index, final Item2 child) {
		Log.reportUnsupported(LazyNode.strings[4]);
	}

	@Override
	public void addChild(final Item2 child) {
		Log.reportUnsupported(LazyNode.strings[2]);
	}

	@Override
	public void removeChild(final Item2 child) {
		Log.reportUnsupported(LazyNode.strings[3]);
	}

	@Override
	public Icon getIcon() {
		try {
			return resolve().getIcon();
		} catch (final Exception e) {
			return null;
		}

	}

	@Override
	public void setValue(final Group forecast, final TagSet2 cachedValues) {
		if (resolve() == null) {
			return;
		}
		resolve().setValue(forecast, cachedValues);
	}

	@Override
	public Selector getFormat() {
		if (resolve() == null) {
			return null;
		}
		return resolve().getFormat();
	}

	@Override
	public void setFormat(final Selector control) {
	}

	@Override
	public boolean test(final SelectionTracker targetNode, final Context nodeValue) {
		if (resolve() == null) {
			return false;
		}
		return resolve().test(targetNode, nodeValue);
	}

	@Override
	public Double getScore() {
		if (super.getScore() != null) {
			return super.getScore();
		}
		if (resolve() == null) {
			return null;
		}
		return resolve().getScore();
	}
}
