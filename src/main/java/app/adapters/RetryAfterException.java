package app.adapters;

class RetryAfterException implements Runnable {
    final DeleteResponseListener listener;

    RetryAfterException(DeleteResponseListener deleteResponseListener) {
        this.listener = deleteResponseListener;
    }

    @Override
    public void run() {
        DeleteResponseListener deleteResponseListener = this.listener;
        deleteResponseListener.adapter.deleteAd(deleteResponseListener.context, deleteResponseListener.postId);
    }
}
