/*
 * Binds the seven views of a class section row to ClassListAdapter.ViewHolder and nulls them again
 * on reset. inject looks up each id in the source through the finder, in field order. It throws
 * IllegalStateException on the first id it cannot find, so the row layout must contain every one
 * of these views.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class ClassListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClassListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.class_full_name_text_view);
    // Fields assigned before a failure stay set, but the exception propagates out of the holder's
    // constructor, so no usable holder results.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165240' for field 'classFullName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.classFullName = (TextView) view;
    view = finder.findById(source, R.id.number_of_conversations_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165242' for field 'numberOfConversations' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.numberOfConversations = (TextView) view;
    view = finder.findById(source, R.id.last_activity_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165233' for field 'lastActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastActivity = (TextView) view;
    view = finder.findById(source, R.id.class_section_details_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165243' for field 'classSectionDetails' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.classSectionDetails = (TextView) view;
    view = finder.findById(source, R.id.class_section_info_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165244' for field 'classSectionInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.classSectionInfo = (TextView) view;
    // conversationFrame and removeTextViewFrame are stored as plain View, so those ids may name
    // any view type, while the five text fields need TextView instances or the cast throws.
    view = finder.findById(source, R.id.conversation_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165241' for field 'conversationFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.conversationFrame = view;
    view = finder.findById(source, R.id.remove_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165239' for field 'removeTextViewFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.removeTextViewFrame = view;
  }

  /**
   * Clears the same seven fields that inject fills, so the holder keeps no reference to the row's
   * views.
   */
  public static void reset(ClassListAdapter.ViewHolder target) {
    target.classFullName = null;
    target.numberOfConversations = null;
    target.lastActivity = null;
    target.classSectionDetails = null;
    target.classSectionInfo = null;
    target.conversationFrame = null;
    target.removeTextViewFrame = null;
  }
}
