package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Узел дерева отчёта.
 * A node of the report tree.
 */
class ReportNode {
    // Ключ, по которому узел ищется среди соседей
    // The key by which the node is looked up among its siblings
    final Assignment key;
    // Глубина узла в дереве
    // 0 - корневой узел
    // Depth of the node within the tree
    // 0 - the root node
    int depth;
    // Прикреплённые заметки
    // Если не заданы - null
    // Attached notes
    // If not set - null
    Object payload;
    // Дочерние узлы
    // Child nodes
    List<ReportNode> children;

    private ReportNode(Assignment key) {
        this.key = key;
        this.children = new ArrayList<ReportNode>();
    }


    // Рекурсивно задает глубину для узла и всех его дочерних узлов
    // Recursively sets the depth for the node and all its child nodes
    private void setDepth(int nv) {
        this.depth = nv;

        if (children == null) {
            return;
        }

        for (ReportNode node : children) {
            node.setDepth(nv + 1);
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        ReportNode node = (ReportNode) other;

        return key.equals(node.key);
    }

    ReportNode(Assignment key, ReportPlaceholder2 unused) {
        this(key);
    }

    // Задает глубину узла извне
    // Sets the depth of a node from outside
    static void setDepthOf(ReportNode node, int depth) {
        node.setDepth(depth);
    }
}
