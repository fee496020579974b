package app.ui;

/** Position and width of the box drawn for a node in a graph view **/
class NodeBox {

    /* Owning graph view */
    final GraphView2 graph;

    /* Values of the enclosing drawn entity's position */
    int left;
    int top;
    int width;

    NodeBox(GraphView2 graph, int left, int top, int width) {
        this.graph = graph;
        this.left = left;
        this.top = top;
        this.width = width;
    }
}
