package app.ui;

import javax.swing.Icon;

/**
 * Describes a reference tag for the application.
 */
public class SeeTag extends Item2 {
	private final String namespace;
	private String alias;
	private String cachedText;
	private String tooltip;

	private static final String[] strings;

	static {
		(strings = new String[20])[0] = "K'[w6Dv|";
		SeeTag.strings[1] = "RY\u0002~[.!v$\u0006M6}~'";
		SeeTag.strings[2] = "* O8\u0001L9#Ba";
		SeeTag.strings[3] = "QY^\u0005\u0012\u0016\u001b\u001d\f\u000eG\\\\\u0011";
		SeeTag.strings[4] = "\u0010B-\nuy+\\";
		SeeTag.strings[5] = "<J%K}~'";
		SeeTag.strings[6] = "#\"dj&";
		SeeTag.strings[7] = "CB-\rcq!ArS.\u0006";
		SeeTag.strings[8] = "!8Se";
		SeeTag.strings[9] = "#%Kj&";
		SeeTag.strings[10] = "OTB'\u000f\u0010y";
		SeeTag.strings[11] = "Q\u0006K keyX";
		SeeTag.strings[12] = "FL40S,GA:oS5ArEd<\rw~5M0_k7";
		SeeTag.strings[13] = "4[ZR\u000e";
		SeeTag.strings[14] = "'8NS";
		SeeTag.strings[15] = "It0L9#a";
		SeeTag.strings[16] = ",Q~RK$y~R";
		SeeTag.strings[17] = "b<K";
		SeeTag.strings[18] = "\u001c\u001a\u0000\u0005E\r\u001e\u001c\u0000\u0006\u0019\b\u0004E\u001c\u0010\u0017\u001aEI^JD8C^\u0004x";
		SeeTag.strings[19] = "}&^&";
	}

	/**
	 * Finds or creates entry for value in registry.
	 */
	public static SeeTag create(final String namespace, final String name) {
		final Catalog2 registry = StoreFacade.getDefaultRegistry();
		SeeTag value;
		if (namespace == null) {

			value = registry.findTopLevel(name);
			if (value == null) {
				value = new SeeTag(null, name);
				registry.putEntry(name, value);
			}
			return value;
		} else {
			value = registry.findNested(namespace, name);
			if (value == null) {
				value = new SeeTag(namespace, name);
				registry.putEntry(name, value);
			}
			return value;
		}

	}

	private SeeTag(final String namespace, final String name) {
		super(name);
		this.namespace = namespace;
	}

	public static SeeTag fromConfig(final String reportNamespace, final Node seeElement) {
		final String value = seeElement.setAttr(SeeTag.strings[15], null);
		if (value == null) {
			Dialogs.showFailure(Messages2.getMessage(SeeTag.strings[12]), seeElement.getValue());
			return null;
		}
		final SeeTag tag = create(reportNamespace, value);
		tag.setLabel(seeElement.getValue());

		tag.setKind(NodeKind.fromOrdinal(seeElement.getIntAttr(SeeTag.strings[2], NodeKind.IMPORTANT.ordinal())));
		tag.setWeight(seeElement.getIntAttr(SeeTag.strings[17], 0));
		tag.setStyleRef(
            new StyleRef(seeElement.setAttr(SeeTag.strings[18], SeeTag.strings[16])));
		tag.setLocked(seeElement.getBoolAttr(SeeTag.strings[4]));
		tag.setRequired(seeElement.getBoolAttr(SeeTag.strings[10]));
		tag.setHidden(seeElement.getBoolAttr(SeeTag.strings[5]));
		final IniElement format = seeElement.findElement(SeeTag.strings[7]);
		if (format != null) {
			tag.setFormat(Selector.parse(format));
		}
		final Node tooltip = seeElement.findElement(SeeTag.strings[3]);
		if (tooltip != null) {
			tag.setTooltip(tooltip.getValue());
		}

		final Node aliasElement = seeElement.findElement(SeeTag.strings[19]);

		if (aliasElement != null) {
			tag.setAlias(aliasElement.getValue());
		}

		return tag;
	}

	@Override
	public void setStyleRef(final StyleRef styleRef) {
		super.setStyleRef(styleRef);
		cachedText = null;
	}

	@Override
	public void setLocked(final boolean on) {
		super.setLocked(on);
		cachedText = null;
	}

	@Override
	public void setRequired(final boolean on) {
		super.setRequired(on);
		cachedText = null;
	}

	@Override
	public void setHidden(final boolean on) {
		super.setHidden(on);
		cachedText = null;
	}

	@Override
	public void writeTo(final StreamingXmlWriter xmlWriter, String rootNode) {
		if (rootNode == null) {

			rootNode = SeeTag.strings[8];
		}
		xmlWriter.writeAttribute(rootNode, getName());
		if (namespace != null) {
			xmlWriter.writeAttribute(SeeTag.strings[13], namespace);
		}
	}

	@Override
	public String getTitle() {
        return getName();
	}

	@Override
	public void setLabel(final String label) {
		super.setLabel(label);
		cachedText = null;
	}

	@Override
	public void setKind(final NodeKind format) {
		super.setKind(format);
		cachedText = null;
	}

	public void setAlias(final String alias) {
		this.alias = alias;
	}

	@Override
	public Icon getIcon() {

		if (namespace == null) {
			return null;
		}

		final Group4 book = Group4.findBook(namespace);
		if (book != null && book.getIcon() != null) {
			return book.getIcon();
		}

		return super.getIcon();
	}

	@Override
	public String toString() {
		if (cachedText == null) {

			final StringBuilder cache = new StringBuilder();
			if (FeatureFlags.isEnabled(SeeTag.strings[11])) {
				cache.append(SeeTag.strings[1]);
			}
			cache.append(String.format(SeeTag.strings[0], getTitle()));
			if (hasWeight()) {

				if (getWeight() == 1) {
					cache.append(SeeTag.strings[6]);
				}
				if (getWeight() == 2) {
					cache.append(SeeTag.strings[9]);
				}
			}
			if (getKind() != NodeKind.IMPORTANT) {
				cache.append('{').append(getKind().ordinal()).append(SeeTag.strings[14]);
			}
			final String label = getDescription();

			if (label != null) {
				cache.append(label);
			}
			cachedText = cache.toString();
		}
		return cachedText;
	}

	public void setTooltip(final String
                                   tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
        if (obj == null || getClass() != obj.getClass())
			return false;
		final SeeTag other = (SeeTag) obj;
		if (getName() == null || other.getName() == null)
			return false;
		if (namespace == null) {
			return other.namespace == null && getName().equals(other.getName());
		}
		return namespace.equals(other.namespace) && getName().equals(other.getName());
	}

	@Override
	public int hashCode() {
		if (getName() == null) {
			return 17;
		}
		if (namespace == null) {
			return getName().hashCode();
		}
		return namespace.hashCode() * 31 + getName().hashCode();
	}

	public String getNamespace() {
		return namespace;
	}
}
