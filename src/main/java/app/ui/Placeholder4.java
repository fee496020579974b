package app.ui;

class Placeholder4 {
}
