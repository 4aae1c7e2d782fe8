package talvatra;

class RefreshListener implements EditorListener, RefreshableListener {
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

    /**
     * A changed text may change the number of lines, so the scroll bars are updated.
     */
    @Override
    public void contentReplaced() {
        this.editor.updateScrollBars();
    }

    @Override
    public void onModified() {
        this.editor.updateScrollBars();
    }
}
