package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Presents elements and their groups in a tree.
 * <p>
 * {@code TagTreeBuilder} builds a {@link DefaultMutableTreeNode tree} of the items of a project from the cycles
 * formed by the {@link ProjectNode#getOutgoingLinks() outgoing links} of those items. An item that belongs to more
 * than one cycle may appear in more than one branch of the tree.
 * </p>
 */
public class TagTreeBuilder {

  private final ElementRegistry owner;

  private final List<ProjectNode> items;

  /**
   * A collection of nested lists, one for each cycle found among the outgoing links of the items
   */
  private final List<List<ProjectNode>> groups;


  /**
   * Constructs a {@code TagTreeBuilder} using the specified {@link Session}.
   *
   * @param model the {@code Session} to use
   */
  public TagTreeBuilder(Session model) {
    owner = model.getRegistry();
    items = new ArrayList<>(owner.getElements());

    // Index every element, then the project nodes of the key sources
    Map<ProjectNode, Integer> indexMap = new HashMap<>();
    for(int index = 0; index < items.size(); index++) {
      indexMap.put(items.get(index), index);
    }
    for(Group keySource : model.getKeySources()) {
      ProjectNode astNode = model.getModuleNode(keySource);
      if(astNode == null) continue;
      int index = items.size();
      items.add(astNode);
      indexMap.put(astNode, index);
    }

    // Outgoing links lookup
    Map<Integer, List<Integer>> links = new HashMap<>();
    for(ProjectNode item : items) {
      List<Integer> adjacencyList = new ArrayList<>();
      links.put(indexMap.get(item /* source */), adjacencyList);
      for(ProjectNode target : item.getOutgoingLinks().keySet()) {
        Integer targetIndex = indexMap.get(target);
        adjacencyList.add(targetIndex);
      }
    }

    // Graph groups
    List<List<Integer>> strongNodes = new CycleFinder(items.size(), links).findCycles();
    groups = new ArrayList<>();

    // Convert indices to object model
    for(List<Integer> group : strongNodes) {
      List<ProjectNode> itemGroup = toItemGroup(group);
      if(itemGroup != null) {
        groups.add(itemGroup);
      }
    }
  }


  private List<ProjectNode> toItemGroup(List<Integer> integerGroup) {
    List<ProjectNode> itemGroup = new ArrayList<>();
    for(int index : integerGroup) {
      ProjectNode item = items.get(index);
      if(item.isExternal()) {return null;} // omit the whole group
      itemGroup.add(item);
    }
    return itemGroup;
  }


  /**
   * Returns a {@code DefaultMutableTreeNode} of the object model.
   *
   * @return a {@code DefaultMutableTreeNode} of the object model
   */
  public DefaultMutableTreeNode buildTree() {
    // Add each group as a path below the root
    TreeBranch forest = new TreeBranch(this, null);
    final int MAX_NODES = 200;

    for(int i = 0; i < groups.size() && i <= MAX_NODES; i++) {
      List<ProjectNode> source = groups.get(i);
      TreeBranch branch = forest;
      for(ProjectNode group : source) {
        branch = branch.addChild(group);
      }
      if(source.size() > 1) { // close the cycle
        branch.addChild(source.get(0));
      }
    }

    // Build TreeNode visual tree representation
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(owner);
    for(TreeBranch child : forest.children) {
      root.add(buildNode(child));
    }
    if(groups.size() > MAX_NODES) {root.add(new DefaultMutableTreeNode(OVERFLOW + groups.size()));}
    return root;
  }


  /**
   * Returns a {@link DefaultMutableTreeNode tree node} for {@code branch}.
   *
   * @param branch the branch of the tree to build
   * @return a {@link DefaultMutableTreeNode tree node} for {@code branch}
   */
  private DefaultMutableTreeNode buildNode(TreeBranch branch) {
    DefaultMutableTreeNode node = branch.parent.item == null
    ? new DefaultMutableTreeNode(branch.item)
    : TreeNodes.create(branch.parent.item.getLink(branch.item), branch.item.toString());
    for(TreeBranch child : branch.children) {
      node.add(buildNode(child));
    }
    return node;
  }


  static List<ProjectNode> getItems(TagTreeBuilder builder) {
    return builder.items;
  }


  // Class constant
  private static final String OVERFLOW = "";
}
