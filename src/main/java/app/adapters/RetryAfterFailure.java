package app.adapters;

class RetryAfterFailure implements Runnable {
    final DeleteResponseListener listener;

    RetryAfterFailure(DeleteResponseListener deleteResponseListener) {
        this.listener = deleteResponseListener;
    }

    @Override
    public void run() {
        DeleteResponseListener deleteResponseListener = this.listener;
        deleteResponseListener.adapter.deleteAd(deleteResponseListener.context, deleteResponseListener.postId);
    }
}
