package app.adapters;

class RetryAfterError implements Runnable {
    final DeleteErrorListener listener;

    RetryAfterError(DeleteErrorListener deleteErrorListener) {
        this.listener = deleteErrorListener;
    }

    @Override
    public void run() {
        DeleteErrorListener deleteErrorListener = this.listener;
        deleteErrorListener.adapter.deleteAd(deleteErrorListener.context, deleteErrorListener.postId);
    }
}
