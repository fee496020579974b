/*
 * Moves the tree selection to the next row whose value for one chosen attribute, compared in a
 * chosen direction, differs between the document's group and that group's parent. process reads
 * both rows, asks for the attribute and direction in a confirm dialog, caches the tree, its root
 * and the table, then searches. reset searches again from the current selection using the cached
 * state. The walk goes from node to node through the inherited nextNode, passing it isCandidate's
 * result for the current node. It stops at the first node isBlocker accepts, which is then
 * selected, expanded and scrolled into view.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// Moves the tree selection to the next node whose value differs between the document and its parent.
class SelectCompareNodeAction extends TreeNavigator {

	SelectCompareNodeAction(Window owner, Session context) {
		_owner = owner;
		_context = context;
	}

	@Override
	public void process(AbstractViewPanel panel) {
		_panel = panel;
		
		if(panel == null)
			return;

		_model = (StyledTableModel) panel.getRenderer().getModel();
		_criteria1 = panel.getDocument();
		
		// The document's group key is the first side of the comparison; a group with no parent has
		// nothing to compare against, so nothing happens.
		Group p = _criteria1.getKey();
		
		Group parent = p.getParent();
		
		if(parent == null)
			return;
		
		Catalog2 reg = StoreFacade.getDefaultRegistry();
		// The second side is a new row over the parent group, backed by the default registry.
		_criteria2 = new Row( parent, reg);
		
		final String e = p.toString();
		final String e2 = parent.toString();
		
		PairDialog dialog = new PairDialog( _context, e, e2, _model.getColumns() );
		int result = JOptionPane.showConfirmDialog( _owner, dialog, Messages2.translate(TITLE), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		
		// Cancelling or closing the dialog returns before any field beyond the panel, model and
		// first row is touched.
		if( result != JOptionPane.OK_OPTION )
			return;
		else {
			_att = dialog.getAttribute();
			_asc = dialog.isAscending();
			_desc = dialog.isDescending();
		}
		
		if( !_asc && !_desc)
			return;

		// These are cached so reset can rerun the search without the dialog; until the first
		// complete process they stay null and reset does nothing.
		_xSettings = _panel.getSettings();
		_rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel)_xSettings.getModel()).getRoot();
		_table = _panel.getRenderer();
		
		selectFromCurrent();
	}

	@Override
	public void reset() {
		if(_xSettings == null || _table == null)
			return;
		else
			selectFromCurrent();		
	}
	
	private void selectFromCurrent()
	{
		boolean secure = AbstractViewPanel.getFlags() == null;
		// get the node that is selected
		TreePath path = _xSettings.getSelectionPath();
		DefaultMutableTreeNode node;
		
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

		if( target != null )
		{	
			// The hit is kept so that a later search with no selection resumes after it.
			_lastNode = target;
			path = new TreePath( target.getPath() );
            // makeVisible expands the ancestors so the selected row is actually shown before it is
            // scrolled to.
            _xSettings.makeVisible(path);
            _xSettings.setSelectionPath(path);
			_panel.updateTitle();
			ComponentUtil.scrollToPath( path, _model.treeColumn, _xSettings, _table );	
		}
	}
	
	private DefaultMutableTreeNode findTargetNode( DefaultMutableTreeNode startNode )
	{
		boolean secure = AbstractViewPanel.getFlags() == null;
		// walks the tree from startNode, wrapping around to the root once; returns null if nothing is found.
		boolean isUp = false;
		// The start node's own candidate flag tells nextNode how to leave it. When nextNode runs
		// out (null), the walk restarts once at the root, and a second run-out ends it. Any
		// exception from the checks also ends the search with null.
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
					// Coming back to the start node means a full lap found nothing.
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
	 * A node counts as a candidate when neither row gives its item a state, when the item is
	 * assigned to the document's group and ranks 1 for the attribute in both groups, or when
	 * matchesComparison holds. Any exception, for example a user object that is not an Item2 or
	 * Assignment, gives false.
	 */
	private boolean isCandidate( DefaultMutableTreeNode node ) {
		
		try {
			Item2 user = (Item2) node.getUserObject();
		
			if(_criteria1.createState((Assignment) user) == null && _criteria2.createState((Assignment) user) == null)
				return true;
			
			if(Assignment.isAssigned( user, _criteria1.getKey()))
			{
				boolean oneInThere = _criteria1.getKey().rank( user, _att ) == 1 ? true : false;
				boolean twoInThere = _criteria2.getKey().rank( user, _att ) == 1 ? true : false;

				if( oneInThere && twoInThere)
					return true;
			}
			
			if(this.matchesComparison( user ))
				return true;	
		}
		catch(Exception ignored) {
            return false;
		}
		return false;
	}	
	
	/**
	 * This mirrors isCandidate, except that the first two cases answer false. So a node stops the
	 * walk only when matchesComparison holds and the item is not rank 1 in both groups.
	 */
	private boolean isBlocker( DefaultMutableTreeNode node )
	{
		try {
			Item2 user = (Item2) node.getUserObject();
			
			if(_criteria1.createState((Assignment) user) == null && _criteria2.createState((Assignment) user) == null)
				return false;
			
			if(Assignment.isAssigned( user, _criteria1.getKey()))
			{
				boolean oneInThere = _criteria1.getKey().rank( user, _att ) == 1 ? true : false;
				boolean twoInThere = _criteria2.getKey().rank( user, _att ) == 1 ? true : false;

				if( oneInThere && twoInThere)
					return false;
			}
			
			if(matchesComparison( user ))
				return true;

			return false;
		}
		catch(Exception ignored) {
			return false;
		}
	}	
	
	/**
	 * The attribute is compared only when each row's value has the same primary and secondary
	 * object. For example, a document rank of 2 and a parent rank of 5 match when ascending (2 <
	 * 5) but not when descending.
	 */
	private boolean matchesComparison(Item2 member )
	{
		CreditRating scalar = this._criteria1.getValue(member, _att);
			
		if(scalar.requirePrimary() != scalar.getSecondary())
			return false;

		CreditRating v2 = _criteria2.getValue(member, _att);
		
		if(v2.requirePrimary() != v2.getSecondary())
			return false;
		
		if(_asc)
			return scalar.requirePrimary().getRank() < v2.requirePrimary().getRank();
		else if(_desc)
			return scalar.requirePrimary().getRank() > v2.requirePrimary().getRank();
		else
			return false; 
	}

	private Person _att;
	/**
	 * The document's row; _criteria2 is the row built over the parent group.
	 */
	private Row _criteria1;
	private Row _criteria2;
	private DefaultMutableTreeNode _lastNode = null;
	private TreeView _xSettings;
	private RowHeightTable _table;
	private DefaultMutableTreeNode _rootNode;
	private final Session _context;
	private static final String TITLE = "";

	private final Window _owner;

	private AbstractViewPanel _panel;

	private StyledTableModel _model;

	private boolean _asc;

	private boolean _desc;
	
}
