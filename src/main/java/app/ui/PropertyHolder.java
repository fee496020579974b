package app.ui;

public class PropertyHolder {

	private Kind2 kind;
	private Level format;
	private CategoryType scope;

	public PropertyHolder() {
	}
	
	public Kind2 getKind() {
		return kind;
	}

	public Level getFormat() {
		return format;
	}

	public CategoryType getScope() {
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
	
	public void setKind(Kind2 kind) {
		this.kind = kind;
	}

	public void setFormat(Level format) {
		this.format = format;
	}

	public void setScope(CategoryType scope) {
		this.scope = scope;
	}

}
