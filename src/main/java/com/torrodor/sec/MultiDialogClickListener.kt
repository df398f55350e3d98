/*
 * Handles item clicks for several dialogs: kind picks the behaviour, and payload carries that
 * dialog's data. The behaviours are picking a cinema room, connecting to a typed host, channel
 * actions, opening an update link, choosing or deleting Xtream accounts, copying a hardware id and
 * applying a track selection. Each branch casts payload and target to the types its kind expects,
 * then acts on the activity or view directly. Kind 4 opens the per-account dialog with a new
 * listener of kind 5 around the chosen profile.
 */
package com.torrodor.sec

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.KeyEvent
import android.widget.EditText
import android.widget.Toast
import androidx.media3.ui.TrackSelectionDialogBuilder
import androidx.media3.ui.TrackSelectionView
import com.torrodor.rayneo.MainActivity
import com.torrodor.security.SecurityManager.UpdateInfo
import java.util.Locale

// Click handler shared by several dialogs; kind selects which dialog it serves.
class MultiDialogClickListener : DialogInterface.OnClickListener {
    /**
     * kind must agree with the payload and target types; a mismatched pair fails with a
     * ClassCastException on the first click.
     */
    val kind: Int
    /**
     * Typed as KeyEvent.Callback so it can hold either an activity or a view, since both implement
     * it.
     */
    val target: KeyEvent.Callback
    val payload: Any

    constructor(activity: MainActivity, payload: Any, kind: Int) {
        this.kind = kind
        target = activity
        this.payload = payload
    }

    constructor(payload: Any, callback: KeyEvent.Callback, kind: Int) {
        this.kind = kind
        this.payload = payload
        target = callback
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // which indexes the array in dialog order. Each pair's first is the raw room name,
                // and its second is the text shown in the toast.
                val rooms = payload as Array<Pair<*, *>>
                val activity = target as MainActivity
                val room = rooms[which]
                var roomName = room.first as String
                // cineRoom keeps the raw name, and the raw name is what goes to the page. Only
                // the label is capitalised: "salon" shows "Salon" but sends 'salon'.
                activity.cineRoom = roomName
                val view = activity.cineRoomLabel
                if (roomName.length > 0) {
                    val firstChar = roomName[0].toString()
                    val head = firstChar.uppercase(Locale.ROOT)
                    val rest = roomName.substring(1)
                    roomName = head + rest
                }
                view.setText("🛋️ Sala: " + roomName)
                val controller = activity.playbackController
                if (controller != null) {
                    val roomSize = activity.cineRoom
                    val webView = controller.webView
                    if (webView != null) {
                        webView.evaluateJavascript("window.setRoomSize('" + roomSize + "');", null)
                    }
                }
                Toast.makeText(activity, "Sala seleccionada: " + room.second, Toast.LENGTH_SHORT).show()
                return
            }
            1 -> {
                val input = payload as EditText
                val activity = target as MainActivity
                // A blank entry does nothing. Otherwise LoaderTask runs on the shared DLNA
                // executor, off the main thread.
                val host = input.text.toString().trim()
                if (!host.isBlank()) {
                    Toast.makeText(activity, "Conectando a " + host + "...", Toast.LENGTH_SHORT).show()
                    val callback = ConnectCallback(activity, 2)
                    DlnaUtils.executor.execute(LoaderTask(host, callback, 4))
                }
                return
            }
            2 -> {
                val activity = target as MainActivity
                val channel = payload as ChannelItem
                // Option 0 plays the channel. Option 1 opens catch-up if the channel has it and
                // the EPG otherwise. Option 2 opens the EPG, and any other index is ignored.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            activity.showEpg(channel.title)
                        }
                    } else if (channel.hasCatchup()) {
                        activity.showCatchupDialog(channel)
                    } else {
                        activity.showEpg(channel.title)
                    }
                } else {
                    activity.playChannel(channel)
                }
                return
            }
            3 -> {
                val info = payload as UpdateInfo
                val context: Context = target as MainActivity
                try {
                    // If starting the viewer throws, for example when no app can open the link,
                    // the link is shown in a long toast instead.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)))
                } catch (e: Exception) {
                    Toast.makeText(context, "Enlace: " + info.downloadUrl, Toast.LENGTH_LONG).show()
                }
                return
            }
            4 -> {
                val profiles = payload as ArrayList<XtreamProfile>
                val activity = target as MainActivity
                // The index one past the last profile opens showXtreamDialog; any other index
                // opens the per-account dialog handled by kind 5.
                if (which == profiles.size) {
                    activity.showXtreamDialog()
                } else {
                    val profile = profiles[which]
                    val options: Array<CharSequence> = arrayOf("▶️ Conectar y Cargar Canales",
                        "🗑️ Eliminar esta cuenta")
                    AlertDialog.Builder(activity).setTitle("Cuenta: " + profile.name)
                        .setItems(options, MultiDialogClickListener(activity, profile, 5))
                        .setNegativeButton("Volver", null).show()
                }
                return
            }
            5 -> {
                val activity = target as MainActivity
                val profile = payload as XtreamProfile
                val name = profile.name
                val id = profile.id
                // Option 0 saves this profile as active and opens its catalog; any other option
                // deletes the profile.
                if (which == 0) {
                    activity.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit().putString("active_profile_id", id).apply()
                    activity.xtreamCredentials = profile.toCredentials()
                    activity.xtreamProfileName = name
                    activity.showXcodesCatalog(profile.toCredentials(), name)
                } else {
                    val store = XtreamAccountStore.INSTANCE
                    val profiles = store.loadProfiles(activity)
                    val remaining = ArrayList<XtreamProfile>()
                    val size = profiles.size
                    var index = 0
                    // Every stored profile with a different id is kept, so all entries sharing the
                    // deleted id are removed.
                    while (index < size) {
                        val entry = profiles[index]
                        index++
                        if (entry.id != id) {
                            remaining.add(entry)
                        }
                    }
                    XtreamAccountStore.saveProfiles(activity, remaining)
                    val sharedPreferences: SharedPreferences = activity.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE)
                    var newActiveId = ""
                    // The deleted account was active: fall back to the first remaining one
                    if (sharedPreferences.getString("active_profile_id", "") == id) {
                        val first = remaining.firstOrNull()
                        if (first != null) {
                            val firstId = first.id
                            if (firstId != null) {
                                newActiveId = firstId
                            }
                        }
                        sharedPreferences.edit().putString("active_profile_id", newActiveId).apply()
                    }
                    Toast.makeText(activity, "Eliminada cuenta: " + name, Toast.LENGTH_SHORT).show()
                    // The list is read again after saving, and its first profile, if any, is
                    // stored as active and opened; this replaces whatever id was written just
                    // above. With no profiles left, the credentials are cleared and the account
                    // dialog is shown.
                    val reloaded = store.loadProfiles(activity)
                    if (!reloaded.isEmpty()) {
                        val first = reloaded[0]
                        val firstId = first.id
                        val firstName = first.name
                        activity.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit().putString("active_profile_id", firstId)
                            .apply()
                        activity.xtreamCredentials = first.toCredentials()
                        activity.xtreamProfileName = firstName
                        activity.showXcodesCatalog(first.toCredentials(), firstName)
                    } else {
                        activity.xtreamCredentials = null
                        activity.xtreamProfileName = null
                        activity.showXtreamDialog()
                    }
                }
                return
            }
            6 -> {
                val context: Context = target as MainActivity
                val hwid = payload as String
                val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
                var manager: ClipboardManager? = null
                // If the service is not a ClipboardManager nothing is copied, but the toast still
                // appears.
                if (systemService is ClipboardManager) {
                    manager = systemService
                }
                if (manager != null) {
                    manager.setPrimaryClip(ClipData.newPlainText("HWID", hwid))
                }
                Toast.makeText(context, "📋 HWID copiado al portapapeles", Toast.LENGTH_SHORT).show()
                return
            }
            else -> {
                // The builder's callback is read from its private field named callback through
                // reflection. The view's disabled flag and overrides are then passed to that
                // callback; getDeclaredField throws if no field has that name.
                val callback = TrackSelectionDialogBuilder::class.java.getDeclaredField("callback").apply { isAccessible = true }
                val view = target as TrackSelectionView
                (callback.get(payload as TrackSelectionDialogBuilder) as TrackSelectionDialogBuilder.DialogCallback).onTracksSelected(view.isDisabled, view.overrides)
                return
            }
        }
    }
}
