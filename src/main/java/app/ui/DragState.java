package app.ui;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 트리 내 드래그 앤 드롭 작업의 상태를 관리하는 클래스입니다.
 * <p>드래그 소스 노드와 대상 노드를 추적하고,</p>
 * <p>프로젝트 노드의 방문 여부를 관리합니다.</p>
 */
 
class DragState {

    final DeviceWindow host;       // 부모 윈도우

    final CompletionTree tree;     // 노드 트리

    /**
     * 드래그가 시작된 소스 노드입니다.
     */
    DefaultMutableTreeNode sourceNode = null;

    /**
     * 드래그가 드롭될 대상 노드입니다.
     */
    DefaultMutableTreeNode targetNode = null;

    DragSourceContext dragContext = null;

    /**
     * 이미 방문한 프로젝트 노드를 추적하는 집합입니다.
     */
    private Set<ProjectNode> visited = new HashSet<ProjectNode> ();

    /**
     * {@code DragState} 인스턴스를 생성합니다.
     * @param host 부모 {@code DeviceWindow}
     * @param tree 드래그 앤 드롭 대상 {@code CompletionTree}
     */
    DragState(DeviceWindow host, CompletionTree tree) {

        this.host = host;
        this.tree = tree;

    }

    /**
     * 방문한 노드 목록을 초기화합니다.
     */
    public void clearVisited() {

        visited.clear();

    }

    /**
     * 지정된 프로젝트 노드와 그 자식 노드들을 재귀적으로 방문 처리합니다.
     * @param n 방문 처리할 {@code ProjectNode}
     */
    public void markVisited(ProjectNode n) {

        visited.add(n);

        for (final var c : n.getChildren()) {
            markVisited(c);
        }

    }

    /**
     * 지정된 프로젝트 노드가 방문되지 않았는지 확인합니다.
     * @param n 확인할 {@code ProjectNode}
     * @return 방문되지 않았으면 {@code true}, 그렇지 않으면 {@code false}
     */
    boolean isUnvisited(ProjectNode n) {

        return !visited.contains(n);

    }

}
