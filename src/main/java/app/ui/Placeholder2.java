package app.ui;

class Placeholder2 {
    // Placeholder class
}
