package app.ui;

import java.util.Set;

class ScoredItems {

    double       weight; Set<TreeNode6> items;

    ScoredItems(double w, Set<TreeNode6> i) {

        weight = w;
        items = i;

    }

}
