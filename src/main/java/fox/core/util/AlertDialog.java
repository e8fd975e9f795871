/*
 * Shows a non-cancelable dialog with up to three buttons on the top recorded activity and blocks
 * the calling thread until one is pressed, then returns that button's value. The builder is filled
 * on the caller's thread, and the dialog is created and shown on the UI thread, either directly or
 * through the UIEventExecutor. A click listener stores the chosen value and signals a condition
 * that the caller waits on.
 */
package fox.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import fox.core.Platform;
import fox.core.UIEventExecutor;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AlertDialog {
    /**
     * One static lock serves every call, but each call creates its own condition from it, so a
     * click wakes only the caller that built that dialog.
     */
    private static Lock lock = new ReentrantLock();

    public static int show(String title, String message, String[] buttonTexts, final int[] buttonValues) {
        Platform platform = Platform.getInstance();
        Activity activity = platform.getTopRecordActivity();

        final Condition condition = lock.newCondition();
        // A one-slot array lets the anonymous listeners write the result; null means no button has
        // been pressed yet.
        final Integer[] result = new Integer[1];

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.btn_star)
                .setTitle(title)
                .setMessage(message);

        // Index 0 becomes the positive button, 1 the neutral and 2 the negative, and texts after
        // the third get no button. Each listener reads the matching index of buttonValues, so that
        // array needs at least as many entries as buttons shown.
        for (int i = 0; i < buttonTexts.length; i++) {
            if (i == 0) {
                builder.setPositiveButton(buttonTexts[i], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result[0] = buttonValues[0];
                        // Signalling requires holding the lock that owns the condition; without
                        // it, signalAll throws IllegalMonitorStateException.
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }

                });
            } else if (i == 1) {
                builder.setNeutralButton(buttonTexts[i], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result[0] = buttonValues[1];
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }

                });
            } else if (i == 2) {
                builder.setNegativeButton(buttonTexts[i], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result[0] = buttonValues[2];
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }

                });
            }
        }

        UIEventExecutor uiEventExecutor = platform.getUIEventExecutor();
        // The dialog must be created and shown on the UI thread, so this is done inline when
        // already there and posted through the executor otherwise.
        if (uiEventExecutor.isUIThread()) {
            Dialog ad = builder.create();
            // Making the dialog non-cancelable means back or an outside tap cannot close it, so it
            // closes only through a button that sets the result.
            ad.setCancelable(false);
            ad.show();
        } else {
            uiEventExecutor.run(new Runnable() {

                @Override
                public void run() {
                    Dialog ad = builder.create();
                    ad.setCancelable(false);
                    ad.show();
                }

            });
        }

        // Block the caller until a button sets the result
        if (result[0] == null) {
            // The caller waits only if no click has stored a result yet. Any exception from await,
            // including interruption, is ignored and the current result is returned.
            lock.lock();
            try {
                condition.await();
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
        }

        return result[0];
    }

}
