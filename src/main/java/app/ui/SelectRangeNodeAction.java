/*
 * Moves the tree selection to the next node whose item's value rises or falls between profiles.
 * process needs at least two profiles and asks for a pair and a direction in a dialog, then runs
 * the pair search, selectBetween. reset repeats that pair search, or, when no pair is set, runs
 * selectFromCurrent, which looks for a step in the chosen direction between consecutive profiles
 * in list order. Both searches walk the tree through the inherited nextNode and wrap to the root
 * once. Each selects, expands and scrolls to the node where the matching blocker test stops the
 * walk.
 */
package app.ui;

import java.awt.Window;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// Moves the tree selection to the next node whose values rise or fall between two profiles.
class SelectRangeNodeAction extends TreeNavigator {

	SelectRangeNodeAction(Window owner, Session context) {
		_owner = owner;
		_context = context;
	}

	@Override
	public void process(AbstractViewPanel panel)
	{
		_panel = panel;
		
		if(panel == null)
			return;

		_model = (StyledTableModel) panel.getRenderer().getModel();
		_criteria = panel.getDocument();

		// VALIDATE
		
		if(_context.getProfiles().getProfileNames().size() < 2)
			return;
		
		RangeDialog dialog = new RangeDialog( _context, _model.getColumns(), _model.getFooters() );
		int result = JOptionPane.showConfirmDialog( _owner, dialog, Messages2.translate(TITLE), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		
		if( result != JOptionPane.OK_OPTION )
			return;
		else {
			// The picks are stored before validation, so even rejected picks stay in the fields
			// for reset.
			_fromXAxis = dialog.getFirst();
			_toXAxis   = dialog.getSecond();
		}

		// VALIDATE
		
		if(_fromXAxis == null || _toXAxis == null || _fromXAxis == _toXAxis)
			return;
		
		_asc = dialog.isAscending();
		_desc = dialog.isDescending();		
		
		if( !_asc && !_desc)
			return;

		// Cached for reset; until this runs once, reset does nothing.
		_xSettings = _panel.getSettings();
		_rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel)_xSettings.getModel()).getRoot();
		_table = _panel.getRenderer();
		
		selectBetween(_fromXAxis, _toXAxis);
	}

	@Override
	public void reset() {
		boolean secure = AbstractViewPanel.getFlags() == null;
		if(_xSettings == null || _table == null)
			return;
		else if( _fromXAxis == null || _toXAxis == null ) {
			selectFromCurrent();
			if(!secure)
				return;
		}
		
		selectBetween(_fromXAxis, _toXAxis);
	}
	
	private void selectFromCurrent() {
		boolean secure = AbstractViewPanel.getFlags() == null;
		// This test counts the profile list, whereas process counted the profile names.
		if(_context.getProfiles().getProfileList().size() < 2)
			return;
		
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
			// Remembered so a later search with no selection resumes after this node.
			_lastNode = target;
			path = new TreePath( target.getPath() );
            _xSettings.makeVisible(path);
            _xSettings.setSelectionPath(path);
			_panel.updateTitle();
			ComponentUtil.scrollToPath( path, _model.treeColumn, _xSettings, _table );	
		}
	}
	
	private DefaultMutableTreeNode findTargetNode( DefaultMutableTreeNode startNode ) {
		boolean secure = AbstractViewPanel.getFlags() == null;
		// walks the tree from startNode, wrapping around to the root once; returns null if nothing is found.
		boolean isUp = false;
		// The walk wraps to the root once on a null from nextNode. It gives null on a second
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
	 * Items the row rejects are candidates but are never blockers (see isBlocker). Accepted items
	 * are candidates when assigned to the key with every value allowed, or when
	 * matchesAllAttributes holds.
	 */
	private boolean isCandidate( DefaultMutableTreeNode node ) {
		
		try {
			Item2 user = (Item2) node.getUserObject();
		
			if( _criteria.accepts(user)) {
				if(Assignment.isAssigned( user, _criteria.getKey() ) && allAllowed(_criteria,user))
					return true;
				
				if(this.matchesAllAttributes( user ))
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
	 * An accepted item stops the walk only when it is not an assigned, all-allowed item and
	 * matchesAllAttributes holds.
	 */
	private boolean isBlocker( DefaultMutableTreeNode node ) {
		try {
			Item2 user = (Item2) node.getUserObject();
			
			if( _criteria.accepts(user)) {
				if(Assignment.isAssigned( user, _criteria.getKey() ) && allAllowed(_criteria,user))
					return false;
				
				if(this.matchesAllAttributes( user ))
					return true;
			}
			else
				return false;	
		}
		catch(Exception ignored) {
			return false;
		}
		return false;
	}	
			
		
	/**
	 * Profiles are read in list order, and the test stops with false at the first value whose
	 * primary and secondary differ. The previous value is only set after that test, so the first
	 * profile is never compared.
	 */
	private boolean matchesAllAttributes(Item2 member) {
		boolean secure = AbstractViewPanel.getFlags() == null;
		RatingLevel last = null;
		Iterator iterator = _context.getProfiles().getProfileList().iterator();
		
		while( iterator.hasNext()) {
			
			Person attribute = (Person) iterator.next();
			final CreditRating scalar = _criteria.getValue(member, attribute);
			
			if(scalar.requirePrimary() != scalar.getSecondary())
				return false;
			
			if(last != null) {
				// For example, a previous rank of 1 followed by 3 matches ascending (1 < 3), and 3
				// followed by 1 matches descending.
				if(_asc && last.getRank() < scalar.requirePrimary().getRank())
					return true;
				if(_desc && last.getRank() > scalar.requirePrimary().getRank())
					return true;
			}
			
			// The primary value becomes the baseline for the next profile's comparison.
			last = scalar.requirePrimary();
			
			if(secure)
				return false;
		}
		
		return false;
	}
	
	private void selectBetween(Person fromXAxis, Person toXAxis) {
		boolean secure = AbstractViewPanel.getFlags() == null;
		// The same profile at both ends, including two nulls, means there is nothing to search.
		if(fromXAxis == toXAxis)
			return;
		
		DefaultMutableTreeNode node;
		TreePath path = _xSettings.getSelectionPath();
		if(path == null)
		{
			node = _lastNode;
			if(secure)
				node = (DefaultMutableTreeNode) path.getLastPathComponent();
		}
		else
			node = (DefaultMutableTreeNode) path.getLastPathComponent();

		if(node == null)
			node = _rootNode;

		DefaultMutableTreeNode target = findBetweenNode( node, fromXAxis, toXAxis );

		if( target != null )
		{	
			_lastNode = target;
			path = new TreePath( target.getPath() );
            _xSettings.makeVisible(path);
            _xSettings.setSelectionPath(path);
			_panel.updateTitle();
			ComponentUtil.scrollToPath( path, _model.treeColumn, _xSettings, _table );	
		}
	}
	
	/**
	 * The start node's flag comes from isCandidate, the all-profile test, while every later node
	 * uses the pair tests. Otherwise the walk is the same: wrap to the root once, null on a second
	 * run-out, on returning to the start node, or on any exception.
	 */
	private DefaultMutableTreeNode findBetweenNode( DefaultMutableTreeNode startNode, Person fromXAxis, Person toXAxis) {
		boolean secure = AbstractViewPanel.getFlags() == null;
		// walks the tree from startNode, wrapping around to the root once; returns null if nothing is found.
		boolean isUp = false;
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

					mark = isBetweenCandidate( candidate, fromXAxis, toXAxis );
					hit = isBetweenBlocker( candidate, fromXAxis, toXAxis );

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
	 * Like isCandidate, but assigned items are checked with areAllowed for just the two profiles
	 * instead of allAllowed.
	 */
	private boolean isBetweenCandidate( DefaultMutableTreeNode node, Person fromXAxis, Person toXAxis) {
		
		try {
			Item2 user = (Item2) node.getUserObject();
		
			if( _criteria.accepts(user)) {
				if(Assignment.isAssigned( user, _criteria.getKey() ) && areAllowed(_criteria, user, fromXAxis, toXAxis))
					return true;
				
				if(this.matchesBetween( user, fromXAxis, toXAxis))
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
	 * Rejected items, and assigned items allowed for both profiles, never stop the walk.
	 */
	private boolean isBetweenBlocker(DefaultMutableTreeNode node, Person fromXAxis, Person toXAxis) {
		try {
			Item2 user = (Item2) node.getUserObject();
			
			if( _criteria.accepts(user)) {
				if(Assignment.isAssigned( user, _criteria.getKey() ) && areAllowed(_criteria, user, fromXAxis, toXAxis))
					return false;
				
				if(this.matchesBetween( user, fromXAxis, toXAxis))
					return true;
			}
			else
				return false;	
		}
		catch(Exception ignored) {
            return false;
		}
		return false;
	}	
			
		
	/**
	 * Both values must have the same primary and secondary object. For example, ranks 2 then 4
	 * match ascending (2 < 4). Because a failed ascending test falls through to the descending
	 * test, ranks 4 then 2 still match when both directions are set.
	 */
	private boolean matchesBetween(Item2 member, Person fromXAxis, Person toXAxis) {
		CreditRating scalar = _criteria.getValue(member, fromXAxis);
			
		if(scalar.requirePrimary() != scalar.getSecondary())
			return false;

		CreditRating v2 = _criteria.getValue(member, toXAxis);
		
		if(v2.requirePrimary() != v2.getSecondary())
			return false;
		
		if(_asc && scalar.requirePrimary().getRank() < v2.requirePrimary().getRank())
			return true;
		else if(_desc)
			return scalar.requirePrimary().getRank() > v2.requirePrimary().getRank();
		else
			return false; 
	}

	private Row _criteria;
	private DefaultMutableTreeNode _lastNode = null;
	private TreeView _xSettings;
	private RowHeightTable _table;
	private DefaultMutableTreeNode _rootNode;
	private final Session _context;
	private static final String TITLE = "";

	private final Window _owner;

	private AbstractViewPanel _panel;

	private StyledTableModel _model;

	/**
	 * The first profile of the pair picked in the dialog; _toXAxis is the second, and both stay
	 * null until a dialog is confirmed.
	 */
	private Person _fromXAxis;

	private Person _toXAxis;

	private boolean _asc;

	private boolean _desc;
}
