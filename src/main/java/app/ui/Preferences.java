package app.ui;

import java.util.Vector;

/** The labels of the project models, by model index: read-only, writable and full. */
final class Preferences {
  private static final int MODELS = 3;

  private Preferences() {
  }

  static Vector<String> getModelLabels() {
    Vector<String> labels = new Vector<>(MODELS);
    for (int index = 0; index < MODELS; index++) {
      labels.add(Integer.toString(index));
    }
    return labels;
  }
}
