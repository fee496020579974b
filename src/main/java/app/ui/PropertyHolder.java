/*
 * Holds three optional values (kind, format and scope) behind public accessors. The
 * package-private constructor parses kind and scope through LabelResolver and leaves each one null
 * when its string is null or empty; format is set only by setFormat.
 */
package app.ui;

public class PropertyHolder {

	private PrimaryValue kind;
	private SecondaryValue format;
	private TertiaryValue scope;

	public PropertyHolder() {
	}
	
	public PrimaryValue getKind() {
		return kind;
	}

	public SecondaryValue getFormat() {
		return format;
	}

	public TertiaryValue getScope() {
		return scope;
	}
	
	PropertyHolder(String type, String scope) {
		if ((type == null) || type.isEmpty()) {
			kind = null;
		}else{
			kind = LabelResolver.parseKind(type);
			}

		if ((scope == null) || scope.isEmpty()) {
			this.scope = null;
		}else{
			this.scope = LabelResolver.parseCategory(scope);
			}

	}
	
	public void setKind(PrimaryValue kind) {
		this.kind = kind;
	}

	public void setFormat(SecondaryValue format) {
		this.format = format;
	}

	public void setScope(TertiaryValue scope) {
		this.scope = scope;
	}

}
