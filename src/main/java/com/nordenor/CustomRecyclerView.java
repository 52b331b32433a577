/*
 * A RecyclerView that lays its rows out as a vertical list and passes every file-choosing
 * operation to one FileChooserAdapter created in the constructor. Callers set options on that
 * adapter through the setters, such as the start directory, the path label and the extension. They
 * then call loadFileList, which attaches the adapter and asks it to load, and read the chosen file
 * back with getSelected.
 */
package com.nordenor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FileChooserAdapter;

import java.io.File;
import java.util.Objects;

public final class CustomRecyclerView extends RecyclerView {

   /**
    * Assigned only in setUp and never replaced; until loadFileList runs it is configured but not
    * attached to this view.
    */
   private FileChooserAdapter adapter;

   public CustomRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setUp();
   }

   private void setUp() {
      this.setLayoutManager(new LinearLayoutManager(this.getContext(), VERTICAL, false));
      this.adapter = new FileChooserAdapter(this);
   }

   public final void hideHiddenFolders() {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.hideHiddenFolders();
   }

   public final void showHiddenFolders() {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.showHiddenFolders();
   }

   public final void loadFileList() {
      // The adapter is attached only here, so options set before this call are already on it when
      // the view first binds rows.
      this.setAdapter(this.adapter);
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.loadFileList();
   }

   public final String getCustomExtension() {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      return adapter.getCustomExtension();
   }

   public final File getSelected() {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      return adapter.getSelected();
   }

   public final void setCustomExtension(String extension) {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.setCustomExtension(extension);
   }

   public final void setDefaultDir(File file) {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.setDefaultDir(file);
   }

   /**
    * The string is wrapped in a File as given; nothing here checks that the path exists.
    */
   public final void setDefaultDir(String path) {
      this.setDefaultDir(new File(path));
   }

   public final void setFullPathView(TextView view) {
      FileChooserAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      adapter.setFullPathView(view);
   }
}
