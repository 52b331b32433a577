package com.ns.whasappstatus.fragment;

import com.google.gson.reflect.TypeToken;
import com.ns.whasappstatus.uimodel.DailyStatusModel;

import java.util.List;

// Gson type of the saved status model list.
public final class DailyStatusModelListType extends TypeToken<List<? extends DailyStatusModel>> {
   /**
    * Gson needs this subclass to read the generic list type at runtime.
    */
   DailyStatusModelListType() {
   }
}
