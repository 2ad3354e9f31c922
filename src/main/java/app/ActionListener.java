/*
 * Callback contract for handling a broadcast Intent that is routed to it by its action extra.
 */
package app;

import android.content.Intent;

public interface ActionListener {
    void onAction(Intent intent);
}
