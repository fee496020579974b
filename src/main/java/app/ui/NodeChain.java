package app.ui;

/** Linked list of project nodes **/
public class NodeChain  {

    private ProjectNode node;
    private NodeChain next;

    public NodeChain() {
    }

    public NodeChain(ProjectNode node, NodeChain next) {
        this.node = node;
        this.next = next;
    }

    /** Return whether the chain holds the given node; a link with a null node ends the search **/
    public boolean contains(ProjectNode search) {
        if (node == null) {
            return false;
        }
        if (node.equals(search)) {
            return true;
        }
        if (next == null) {
            return false;
        }
        return next.contains(search);
    }
}
