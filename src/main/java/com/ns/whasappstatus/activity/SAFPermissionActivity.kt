/*
 * Lets the user pick, through the system document-tree picker, a folder for each of two apps'
 * media, and keeps each choice as a URI string. Two request codes route each picker result to the
 * matching field and label. After a pick, read/write access is granted and persisted, but the URIs
 * reach preferences only when Save is pressed. The "from_where" extra decides whether a
 * don't-show-again box appears and whether leaving opens MainActivity.
 */
package com.ns.whasappstatus.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R

class SAFPermissionActivity : BaseStatusActivity() {

    private var toolbar: Toolbar? = null
    private var whatsAppText: TextView? = null
    private var businessText: TextView? = null
    private var whatsAppLayout: RelativeLayout? = null
    private var businessLayout: RelativeLayout? = null
    private var whatsAppIcon: ImageView? = null
    private var businessIcon: ImageView? = null
    private var dontShowAgainBox: CheckBox? = null
    private var saveButton: TextView? = null
    private var android11Text: TextView? = null

    /**
     * Request codes that choose the picker's starting folder and tell onActivityResult which row
     * the result belongs to.
     */
    private val REQUEST_WHATSAPP_DIR = 1023
    private val REQUEST_BUSINESS_DIR = 1024

    /**
     * Empty until a folder is chosen or loaded from preferences in onCreate.
     */
    private var whatsAppDirUri = ""
    private var businessDirUri = ""
    /**
     * Comes from the "from_where" extra, defaulting to -1; only 1 changes behaviour.
     */
    private var fromWhere = -1

    /**
     * One animation instance runs on both icons; it is started once, at the end of onCreate.
     */
    private fun shakeWarnings() {
        val animShake = AnimationUtils.loadAnimation(this, R.anim.shake)
        whatsAppIcon?.startAnimation(animShake)
        businessIcon?.startAnimation(animShake)
    }

    private fun openDirectoryPicker(requestCode: Int) {

        // Below Android Q the method returns without opening anything, since
        // primaryStorageVolume.createOpenDocumentTreeIntent needs API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        val storageManager = application.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val volume = storageManager.primaryStorageVolume
        val primaryVolumeIntent = volume.createOpenDocumentTreeIntent()
        val initialUri: Parcelable? = primaryVolumeIntent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)
        var uri = (initialUri as Uri).toString()
        // Turns the primary volume's tree-root URI into a document URI, so a folder path can be
        // appended as the starting location.
        uri = uri.replace("/root/", "/document/", false)

        // Appends each app's encoded media path; any other request code opens the picker with no
        // initial location.
        if (requestCode == REQUEST_WHATSAPP_DIR) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("$uri%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia"))
        } else if (requestCode == REQUEST_BUSINESS_DIR) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("$uri%3AAndroid%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia"))
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)

        startActivityForResult(intent, requestCode)
    }

    private fun saveSelections() {

        // The checkbox is visible only when fromWhere is 1, so other entries leave the stored flag
        // unchanged.
        if (dontShowAgainBox!!.visibility == View.VISIBLE) {
            PreferenceHelper.writeBoolean("saf_dont_show_again", dontShowAgainBox!!.isChecked)
        }
        // Both URIs are written on every save, including empty or unchanged ones.
        PreferenceHelper.writeString("selected_whatsapp_dir", whatsAppDirUri)
        PreferenceHelper.writeString("selected_whatsapp_business_dir", businessDirUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks fall through, keeping the previous URI and label.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_WHATSAPP_DIR) {
                val uri = data!!.data
                try {
                    // Failures of either grant are only logged; the URI is still stored and shown.
                    grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    // Keeps only the read and write bits from the returned intent, the ones the
                    // persistable grant accepts.
                    val takeFlags = (data.flags
                            and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                    this.contentResolver.takePersistableUriPermission(uri!!, takeFlags)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Held in memory and shown; saveSelections writes it later.
                whatsAppDirUri = uri.toString()
                whatsAppText!!.text = getDisplayPath(whatsAppDirUri)
            } else if (requestCode == REQUEST_BUSINESS_DIR) {
                val uri = data!!.data
                try {
                    grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    val takeFlags = (data.flags
                            and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                    this.contentResolver.takePersistableUriPermission(uri!!, takeFlags)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                businessDirUri = uri.toString()
                businessText!!.text = getDisplayPath(businessDirUri)
            }
        }
    }

    override fun onBackPressed() {
        // When fromWhere is 1, MainActivity is started before this screen closes.
        if (fromWhere == 1) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (savedInstanceState != null) {
            // The rest of onCreate still runs after this call.
            CommonUtils.finishActivity(this) // activity is being restored from saved state
        }
        setTheme(CommonUtils.getSelectedThemeStyle(this)) //Applying Theme

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saf_permission)

        toolbar = findViewById(R.id.toolbar)
        fromWhere = intent.getIntExtra("from_where", -1)
        setTitle(getString(R.string.select_directories))
        setSupportActionBar(toolbar)
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)

        whatsAppText = findViewById(R.id.tvSelectWhatsApp)
        businessText = findViewById(R.id.tvSelectWhatsAppBusiness)
        whatsAppLayout = findViewById(R.id.rlSelectWhatsApp)
        businessLayout = findViewById(R.id.rlSelectWhatsAppBusiness)
        whatsAppIcon = findViewById(R.id.ivSelectWhatsApp)
        businessIcon = findViewById(R.id.ivSelectWhatsAppBusiness)
        dontShowAgainBox = findViewById(R.id.cbDontShowAgain)
        saveButton = findViewById(R.id.btnSave)
        android11Text = findViewById(R.id.tvAndroid11)
        // The checkbox is shown only when fromWhere is 1.
        if (fromWhere == 1) {
            dontShowAgainBox!!.visibility = View.VISIBLE
        } else {
            dontShowAgainBox!!.visibility = View.GONE
        }

        whatsAppDirUri = PreferenceHelper.readString("selected_whatsapp_dir", "")
        businessDirUri = PreferenceHelper.readString("selected_whatsapp_business_dir", "")

        // Shows the saved URIs, empty ones included, through getDisplayPath.
        whatsAppText!!.text = getDisplayPath(whatsAppDirUri)
        businessText!!.text = getDisplayPath(businessDirUri)

        whatsAppLayout!!.setOnClickListener {
            openDirectoryPicker(REQUEST_WHATSAPP_DIR)
        }
        businessLayout!!.setOnClickListener {
            openDirectoryPicker(REQUEST_BUSINESS_DIR)
        }
        // Save writes the choices, then goes through onBackPressed, so the MainActivity hand-off
        // still applies.
        saveButton!!.setOnClickListener {
            saveSelections()
            onBackPressed()
        }

        val helpHtml = CommonUtils.getWaHowToUseSafUrl()
        // The help text is rendered as HTML with clickable links only when non-empty; otherwise
        // the view is hidden.
        if (helpHtml.isNotEmpty()) {
            android11Text?.visibility = View.VISIBLE
            android11Text?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(helpHtml, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(helpHtml)
            android11Text?.movementMethod = LinkMovementMethod.getInstance()
        } else {
            android11Text?.visibility = View.GONE
        }

        shakeWarnings()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow behaves like back, including the MainActivity hand-off.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
