package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch of the tree that a {@link TagTreeBuilder} builds from the groups of items. {@code TreeBranch} is a
 * utility class for {@link TagTreeBuilder}.
 */
class TreeBranch {
  final TagTreeBuilder builder;
  final ProjectNode item;

  TreeBranch parent;
  final List<TreeBranch> children;


  /**
   * Constructs an empty {@code TreeBranch} node.
   *
   * @param builder the builder whose item order sorts the children
   * @param item the item to provide the label for this node
   */
  TreeBranch(TagTreeBuilder builder, ProjectNode item) {
    this.builder = builder;
    this.item = item;
    children = new ArrayList<>();
  }


  /**
   * Returns the child of this branch for {@code astNode}, adding a new one if there is none. A new child is inserted
   * in the order in which the items appear in the builder.
   *
   * @param astNode the AST node to add to the branch
   * @return the added node; or a pre-existing node if it is identical to {@code astNode}
   */
  TreeBranch addChild(ProjectNode astNode) {
    TreeBranch newBranch = new TreeBranch(builder, astNode);
    for(TreeBranch existingBranch : children) {
      if(existingBranch.item == astNode) {
        return existingBranch;
      }
    }
    newBranch.parent = this;
    // Insert item into sort order or existing members; or append if none
    int newBranchOrder = TagTreeBuilder.getItems(builder).indexOf(astNode);
    for(int i = 0; i < children.size(); i++) {
      TreeBranch child = children.get(i);
      int siblingOrder = TagTreeBuilder.getItems(builder).indexOf(child.item);
      if(siblingOrder > newBranchOrder) {
        children.add(i, newBranch);
        return newBranch;
      }
    }
    children.add(newBranch);
    return newBranch;
  }


  /** {@inheritDoc} */
  @Override
  public String toString() {
    return item == null ? EMPTY : item.toString();
  }


  // Class constant
  private static final String EMPTY = "";
}
