/*
 * Handles the choice picked in a playlist's options menu by its index. 0 runs the onCancel
 * callback, 1 asks for delete confirmation, 2 either renames or copies the path depending on
 * canRename, and 3 copies the URL. Deletion and renaming open follow-up AlertDialogs whose confirm
 * listeners receive the list's URL and the onRename callback; the copy options write to the system
 * clipboard.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.functions.Function0;

public final class PlaylistMenuClickListener implements DialogInterface.OnClickListener {
    public final String listName;
    public final Function0 onCancel;
    public final MainActivity activity;
    /**
     * Decides what index 2 does: true offers renaming, false copies the list's path.
     */
    public final boolean canRename;
    public final String listUrl;
    /**
     * This callback is handed to the delete and rename listeners; this class never runs it itself.
     */
    public final Function0 onRename;

    public PlaylistMenuClickListener(Function0 onCancel, MainActivity activity, String listName, boolean canRename, String listUrl, Function0 onRename) {
        this.onCancel = onCancel;
        this.activity = activity;
        this.listName = listName;
        this.canRename = canRename;
        this.listUrl = listUrl;
        this.onRename = onRename;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (which) {
            case 0:
                this.onCancel.invoke();
                break;
            case 1: {
                String name = this.listName;
                String url = this.listUrl;
                Function0 rename = this.onRename;
                // Nothing is deleted here; the deletion happens only in PlaylistDeleteListener
                // when the positive button is pressed, and the negative button just closes the
                // dialog.
                new AlertDialog.Builder(activity).setTitle("\ud83d\uddd1\ufe0f \u00bfBorrar lista?").setMessage("\u00bfEst\u00e1s seguro de que deseas eliminar la lista '" + name + "'?").setPositiveButton("S\u00ed, borrar", new PlaylistDeleteListener(this.canRename, activity, url, name, rename)).setNegativeButton("Cancelar", null).show();
                break;
            }
            case 2: {
                String name = this.listName;
                if (this.canRename) {
                    // The rename field is filled with the current name and limited to a single
                    // line.
                    EditText input = new EditText(activity);
                    input.setText(name);
                    input.setSingleLine(true);
                    // RenameListClickListener is built with mode 1 and receives the list URL, so
                    // the list is identified by its URL rather than its old name.
                    new AlertDialog.Builder(activity).setTitle("\u270f\ufe0f Renombrar lista").setView(input).setPositiveButton("Guardar", new RenameListClickListener(input, activity, this.listUrl, this.onRename, 1)).setNegativeButton("Cancelar", null).show();
                    break;
                } else {
                    String url = this.listUrl;
                    Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // getSystemService may return null or an unexpected type, and both cases skip
                    // the copy.
                    ClipboardManager clipManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                    if (clipManager != null) {
                        clipManager.setPrimaryClip(ClipData.newPlainText("URL Lista", url));
                    }
                    // The toast appears even when nothing could be copied; this message calls the
                    // value a path, while index 3 calls it a URL.
                    Toast.makeText(activity, "\ud83d\udccb Ruta copiada al portapapeles", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            case 3: {
                String url = this.listUrl;
                Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipboardManager clipManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                if (clipManager != null) {
                    clipManager.setPrimaryClip(ClipData.newPlainText("URL Lista", url));
                }
                Toast.makeText(activity, "\ud83d\udccb URL copiada al portapapeles", Toast.LENGTH_SHORT).show();
                break;
            }
            // Indices other than 0 to 3 do nothing.
            default:
                break;
        }
    }
}
