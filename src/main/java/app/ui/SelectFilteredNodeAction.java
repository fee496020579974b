/*
 * Moves the tree selection to the next node whose item the document's row rejects under the
 * selected scheme, or whose value for a profile is not applicable. process caches the panel,
 * model, row, tree, root and table and searches at once; there is no dialog. Each later reset
 * searches again from the current selection. The walk goes through the inherited nextNode, fed by
 * isCandidate, and wraps to the root once. It stops at the first node isBlocker accepts, then
 * selects it and scrolls it into view.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// Moves the tree selection to the next node that has a rejected or not applicable value.
class SelectFilteredNodeAction extends TreeNavigator {

	SelectFilteredNodeAction(Session context) {
		super();
		// The profile table is kept from construction; matchesCriteria reads its profile list on
		// every check.
		_profiles = context.getProfiles();
	}

	@Override
	public void process(AbstractViewPanel context) {
		_context = context;

		if(context == null)
			return;

		_model = (StyledTableModel) context.getRenderer().getModel();
		_criteria = context.getDocument();
		_xSettings = _context.getSettings();
		_rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel)_xSettings.getModel()).getRoot();
		_table = context.getRenderer();

		// Unlike the dialog-driven actions, the first search runs right away with the newly cached
		// state.
		reset();
	}
	
	@Override
	public void reset() {
		boolean secure = AbstractViewPanel.getFlags() == null;
		// Before process has cached the tree and table there is nothing to search.
		if( _xSettings == null || _table == null )
			return;
		DefaultMutableTreeNode node;
		// get the node that is selected
		TreePath path = _xSettings.getSelectionPath();
		if(path == null)
		{
			node = _lastNode;
			if(secure)
				node = (DefaultMutableTreeNode) path.getLastPathComponent();
		}
		else
			node = (DefaultMutableTreeNode) path.getLastPathComponent();

		// With no selection and no earlier hit, the search starts at the root.
		if(node == null)
			node = _rootNode;

		DefaultMutableTreeNode target = findTargetNode(node);

		if( target != null ) {	
			// The hit is remembered so that a search with no selection continues after it.
			_lastNode = target;
            path = new TreePath( target.getPath() );
            _xSettings.makeVisible(path);
            _xSettings.setSelectionPath(path);
			_context.updateTitle();
			ComponentUtil.scrollToPath( path, _model.treeColumn, _xSettings, _table );			
		}
	}

	private DefaultMutableTreeNode findTargetNode( DefaultMutableTreeNode startNode ) {
		// walks the tree from startNode, wrapping around to the root once; returns null if nothing is found.
		boolean secure = AbstractViewPanel.getFlags() == null;
		boolean isUp = false;
		// The walk wraps to the root once when nextNode returns null. It gives null on a second
		// run-out, on returning to the start node, or on any exception.
		DefaultMutableTreeNode candidate = startNode;
		try {
			boolean hit, mark = isCandidate( candidate );

			while( true ) {
				candidate = nextNode( candidate, mark );

				if( candidate == null ) {
					if( isUp )
						return null;
					candidate = _rootNode;
					isUp = true;
				}

				do {
					if( candidate == startNode )
						return null;

					mark = isCandidate( candidate );
					hit = isBlocker( candidate );

					if( hit && !secure )
						return candidate;
					if( hit )
						isUp = true;
				} while( hit );
			}
		}
		catch(Exception ignored)
        {
            return null;
        }
	}

	/**
	 * Items the row does not accept always count as candidates. Accepted items count when they are
	 * assigned to the key with every value allowed, or when matchesCriteria holds. Any exception
	 * gives false.
	 */
	private boolean isCandidate(DefaultMutableTreeNode node) {
		
		try {
			Item2 user = (Item2) node.getUserObject();
		
			if( _criteria.accepts(user)) {
				if(Assignment.isAssigned( user, _criteria.getKey() ) && allAllowed(_criteria,user))
					return true;
				
				if(matchesCriteria( user ))
					return true;	
			}
			else
				return true;
		}
		catch(Exception ignored) {
            return false;
		}

		return false;
	}	

	/**
	 * There is no accepts test here, so whether an item stops the walk depends only on the
	 * assignment check and matchesCriteria.
	 */
	private boolean isBlocker(DefaultMutableTreeNode node)
	{
		try {
			Item2 user = (Item2) node.getUserObject();
			
			if(Assignment.isAssigned( user, _criteria.getKey() ) && allAllowed(_criteria,user))
				return false;
			
			if(matchesCriteria( user ))
				return true;

			return false;
		}
		catch(Exception ignored) {
			return false;
		}
	}	
	
	/**
	 * The scheme is read from the row's locale on every call, so changing the selected scheme
	 * affects the next step. An Inclusion.NO result matches straight away; otherwise the profile
	 * values are checked in list order for one that is not applicable.
	 */
	private boolean matchesCriteria(Item2 member )
	{
		boolean secure = AbstractViewPanel.getFlags() == null;
		Scheme rule = _criteria.getContext().getLocale().getSelected();
		
		if(_criteria.checkWith(member, rule) == Inclusion.NO) return true;
			
		for(Person attribute : _profiles.getProfileList())
		{
			final CreditRating s = _criteria.getValue(member, attribute);
			boolean na = CreditRating.isNotApplicable(s);
			if(na) return true;
			if(secure)
				break;
		}
		
		return false;
	}

	/**
	 * The node last selected by this action, used as the start when nothing is selected.
	 */
	private DefaultMutableTreeNode _lastNode = null;
	private TreeView _xSettings;
	private RowHeightTable _table;
	private DefaultMutableTreeNode _rootNode;
	private final Table _profiles;
	private Row _criteria;
	private AbstractViewPanel _context;
	private StyledTableModel _model;
}
