package talvatra;

class RefreshListener implements EditorListener {
    final SyntaxTextEditor editor;

    RefreshListener(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onEditor(SyntaxTextEditor editor) {
        // The argument is only checked for null; the refresh always runs on this listener's own
        // editor.
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.editor.updateScrollBars();
    }
}
