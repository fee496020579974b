package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PropertyStore {
	private final Session context;
	private final Map<ProjectNode, Map<Category3, Boolean>> flags = new HashMap<ProjectNode, Map<Category3, Boolean>>();
	private final Map<ProjectNode, Map<Category3, Boolean>> explicitFlags = new HashMap<ProjectNode, Map<Category3, Boolean>>();
	private final Map<ProjectNode, Map<Category3, PropertyHolder>> holders = new HashMap<ProjectNode, Map<Category3, PropertyHolder>>();
	private final Map<ProjectNode, Map<Category3, PropertyHolder>> explicitHolders = new HashMap<ProjectNode, Map<Category3, PropertyHolder>>();
	private final Map<ProjectNode, Map<Category3, String>> labels = new HashMap<ProjectNode, Map<Category3, String>>();
	private final Map<ProjectNode, Map<Category3, String>> explicitLabels = new HashMap<ProjectNode, Map<Category3, String>>();
	private final KeyedCache<ProjectNode, Category3, PropertyHolder> dirtyTracker = new KeyedCache<ProjectNode, Category3, PropertyHolder>();
	private long lastUpdate = Long.MIN_VALUE;
	private final KeyedCache<ProjectNode, Category3, Adjustment> cache = new KeyedCache<ProjectNode, Category3, Adjustment>();

	public PropertyStore(Session ctx) {
		this.context = ctx;
	}

	public boolean getFlag(ProjectNode node, Category3 entry) {
		Map<Category3, Boolean> nodeFlags = this.flags.get(node);
		if (nodeFlags == null) {
			return false;
		}
		Boolean flag = nodeFlags.get(entry);
		if (flag == null) {
			return false;
		}
		return flag.booleanValue();
	}

	public void setFlag(ProjectNode node, Category3 entry, boolean newValue) {
		boolean current = getFlag(node, entry);
		if (newValue == current) {
			return;
		}
		Map<Category3, Boolean> nodeFlags = this.flags.get(node);
		if (newValue) {
			if (nodeFlags == null) {
				nodeFlags = new HashMap<Category3, Boolean>();
				this.flags.put(node, nodeFlags);
			}
			nodeFlags.put(entry, Boolean.valueOf(true));
			this.dirtyTracker.invalidateAll();
		} else {
			if (nodeFlags == null)
				return;
			nodeFlags.remove(entry);
			this.dirtyTracker.invalidateAll();
		}

	}

	/** The nodes that have a flag set for some category. */
	public Set<ProjectNode> getNodes() {
		return this.flags.keySet();
	}

	/** The categories flagged for the node. */
	public Set<Category3> getTargets(ProjectNode node) {
		Map<Category3, Boolean> nodeFlags = this.flags.get(node);
		return nodeFlags == null ? Collections.<Category3>emptySet() : nodeFlags.keySet();
	}

	public PrimaryValue getPrimaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder binding = PropertyRegistry.findBinding(entry.getName());
		if (binding == null) {
			return null;
		}
		return binding.getKind();
	}

	public SecondaryValue getSecondaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder binding = PropertyRegistry.findBinding(entry.getName());
		if (binding == null) {
			return null;
		}
		return binding.getFormat();
	}

	public TertiaryValue getTertiaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder binding = PropertyRegistry.findBinding(entry.getName());
		if (binding == null) {
			return null;
		}
		return binding.getScope();
	}

	public PrimaryValue getEffectivePrimaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		PrimaryValue cls = holder.getKind();
		if (cls == null) {
			return getPrimaryValue(node, entry);
		}
		return cls;
	}

	public SecondaryValue getEffectiveSecondaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		SecondaryValue subCls = holder.getFormat();
		if (subCls == null) {
			return getSecondaryValue(node, entry);
		}
		return subCls;
	}

	public TertiaryValue getEffectiveTertiaryValue(ProjectNode node, Category3 entry) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		TertiaryValue category = holder.getScope();
		if (category != null) {
			return category;
		}
		category = getTertiaryValue(node, entry);
		if (category != null) {
			return category;
		}
		PrimaryValue cls = getEffectivePrimaryValue(node, entry);
		SecondaryValue subCls = getEffectiveSecondaryValue(node, entry);

		return LabelResolver.resolveCategory(cls, subCls);
	}

	public PropertyHolder getDefaultHolder(ProjectNode node, Category3 entry) {
		return PropertyRegistry.findBinding(entry.getName());
	}

	public PropertyHolder getHolder(ProjectNode node, Category3 entry) {
		Map<Category3, PropertyHolder> nodeHolders = this.holders.get(node);
		if (nodeHolders == null) {
			return getDefaultHolder(node, entry);
		}
		return nodeHolders.get(entry);
	}

	private static final String[] strings;

	static {
		// Decodes the table of element and attribute names from two length-prefixed blocks
		String[] out = new String[10];
		int index = 0;
		String str = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int seed = 28;
		boolean secondBlock = false;
		int pos = -1;
		while (length > 0) {
			pos++;
			char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 124;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
			}
			out[(index++)] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = str.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			str = "";
			length = "".length();
			chunkLength = '\f';
			seed = 90;
			secondBlock = true;
			pos = -1;
		}
		strings = out;
	}

	public void reset() {
	}

	public void setLabel(ProjectNode node, Category3 entry, String newValue) {
		Map<Category3, String> nodeLabels = this.labels.get(node);
		if ((newValue == null) || (newValue.isEmpty())) {
			if (nodeLabels == null)
				return;
			nodeLabels.remove(entry);
		} else {
			if (nodeLabels == null) {
				nodeLabels = new HashMap<Category3, String>();
				this.labels.put(node, nodeLabels);
			}
			nodeLabels.put(entry, newValue);
		}
	}

	public String getLabel(ProjectNode node, Category3 entry) {
		Map<Category3, String> nodeLabels = this.labels.get(node);
		if (nodeLabels == null) {
			return null;
		}
		return nodeLabels.get(entry);
	}

	private PropertyHolder getOrCreateHolder(ProjectNode node, Category3 entry) {
		Map<Category3, PropertyHolder> nodeHolders = this.holders.get(node);
		PropertyHolder holder = null;
		if (nodeHolders == null) {
			nodeHolders = new HashMap<Category3, PropertyHolder>();
			this.holders.put(node, nodeHolders);
		}
		holder = nodeHolders.get(entry);
		if (holder == null) {
			holder = new PropertyHolder();
			nodeHolders.put(entry, holder);
		}
		return holder;
	}

	public void setPrimaryValue(ProjectNode node, Category3 entry, PrimaryValue cls) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		holder.setKind(cls);
		this.dirtyTracker.invalidate(node, entry);
	}

	public void setSecondaryValue(ProjectNode node, Category3 entry, SecondaryValue subCls) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		holder.setFormat(subCls);
		this.dirtyTracker.invalidate(node, entry);
	}

	public void setTertiaryValue(ProjectNode node, Category3 entry, TertiaryValue category) {
		PropertyHolder holder = getOrCreateHolder(node, entry);
		holder.setScope(category);
		this.dirtyTracker.invalidate(node, entry);
	}

	public void writeEntries(StreamingXmlWriter writer, boolean shortId) {
		Collection<ProjectNode> ownerNodes = getOwners();
		if (ownerNodes.isEmpty()) {
			return;
		}
		writer.startElement(strings[8]);
		for (ProjectNode node : ownerNodes) {
			Collection<Category3> keys = getPropertyKeys(node);
			for (Category3 key : keys) {
				writer.startElement(strings[0]);
				writer.writeAttribute(strings[7], node.getDisplayName(shortId));
				writer.writeAttribute(strings[5], key.getName());
				writer.writeAttribute(strings[4], getFlag(node, key));
				if (getEffectivePrimaryValue(node, key) != null) {
					writer.writeAttribute("",LabelResolver
							.formatKind(getEffectivePrimaryValue(node, key)));
				}
				if (getEffectiveSecondaryValue(node, key) != null) {
					writer.writeAttribute("",LabelResolver
							.formatLevel(getEffectiveSecondaryValue(node, key)));
				}
				if (getEffectiveTertiaryValue(node, key) != null) {
					writer.writeAttribute("",LabelResolver
							.formatCategory(getEffectiveTertiaryValue(node, key)));
				}
				String label = getLabel(node, key);
				if ((label != null) && (label.length() > 0)) {
					writer.writeText(label);
				}
				writer.endElement();
			}
		}
		writer.endElement();
	}

	public void loadEntries(Node doc) {
		Node propertiesEl = doc.findElement(strings[6]);
		if (propertiesEl == null) {
			return;
		}
		for (Node entryEl : propertiesEl.getElementsByName(strings[3])) {
			ProjectNode node = this.context.getRegistry().findElement(entryEl
					.getAttr(strings[9]));
			String pxName = entryEl.getAttr(strings[2]);
			Category3 key = PropertyRegistry.findRule(pxName);
			if (key == null) {
				MessageLog.logDeprecated(pxName);
			}
			if ((node != null) && (key != null)) {
				setFlag(node, key, entryEl.getBoolAttrOr(strings[1], true));
				setPrimaryValue(node, key, LabelResolver.parseKind(entryEl
						.getAttr("")));
				setSecondaryValue(node, key, LabelResolver
						.parseLevel(entryEl.getAttr("")));
				setTertiaryValue(node, key, LabelResolver.parseCategory(entryEl
						.getAttr("")));
				String value = entryEl.getValue();
				setLabel(node, key, value);
			}
		}
	}

	public boolean isEmpty() {
		return (this.flags.isEmpty()) && (this.holders.isEmpty())
				&& (this.labels.isEmpty());
	}

	public Collection<ProjectNode> getOwners() {
		Set<ProjectNode> nodes = new HashSet<ProjectNode>();
		nodes.addAll(this.flags.keySet());
		nodes.addAll(this.holders.keySet());
		nodes.addAll(this.labels.keySet());
		return nodes;
	}

	public Collection<Category3> getPropertyKeys(ProjectNode node) {
		Set<Category3> rules = new HashSet<Category3>();
		try {
			if (this.flags.get(node) != null) {
				rules.addAll(this.flags.get(node).keySet());
			}
			if (this.holders.get(node) != null) {
				rules.addAll(this.holders.get(node).keySet());
			}
			if (this.labels.get(node) != null) {
				rules.addAll(this.labels.get(node).keySet());
			}
		} catch (Exception e) {
			Log.report(e);
		}
		return rules;
	}

	public Adjustment getCacheEntry(ProjectNode node, Category3 cacheKey) {
		Adjustment entry = this.cache.get(node, cacheKey);
		if (entry == null) {
			entry = new Adjustment(node, cacheKey);
			this.cache.put(node, cacheKey, entry);
		}
		return entry;
	}
}
