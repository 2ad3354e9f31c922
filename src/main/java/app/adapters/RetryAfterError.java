/*
 * Passed to showRetry after a request error. Running it sends the same delete again with the
 * listener's adapter, context and post id.
 */
package app.adapters;

class RetryAfterError implements Runnable {
    final DeleteErrorListener listener;

    RetryAfterError(DeleteErrorListener deleteErrorListener) {
        this.listener = deleteErrorListener;
    }

    @Override
    public void run() {
        this.listener.adapter.deleteAd(this.listener.context, this.listener.postId);
    }
}
