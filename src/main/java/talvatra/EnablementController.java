/*
 * Drives the enabled state of dependent widgets from a source condition. The static factories
 * build a subclass bound to a check box, to a list of button bindings or to a value of a
 * ChoiceGroup, register it as a listener on that source and let it run an initial update. Each
 * update evaluates isConditionMet and passes the result to every EnablementRule, which enables or
 * disables an editor or a control. A user change that turns the condition on may then move focus
 * to a dependent editor. When a focused widget is disabled, focus first moves to an enabled,
 * visible radio button among the focus targets.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class EnablementController implements EditorValueListener, EnablementListener {
   private static EnablementController activeController;
   /**
    * Source controls, used for the visibility check and, when there is exactly one, as the focus
    * targets.
    */
   private final List sources;
   private final List rules;
   /**
    * Created on the first withControl call; once set, it replaces the default focus targets.
    */
   private List extraControls;

   protected abstract boolean isConditionMet();

   public static EnablementRule editorRule(Editor editor) {
      return editorRule(editor, true);
   }

   /**
    * With releaseFocus true, this rule may pull focus to its editor after a user turns the
    * condition on; the rule never hides the editor.
    */
   public static EnablementRule editorRule(Editor editor, boolean releaseFocus) {
      return new FormEnablement(editor, releaseFocus, false);
   }

   public static EnablementRule controlRule(Control control) {
      return new ControlEnablement(control);
   }

   /**
    * The check box's control is the single source, so it also serves as the focus target. The
    * controller listens for both enabled changes and value changes.
    */
   public static EnablementController forSource(CheckBoxField checkBox, EnablementRule... rules) {
      SingleSourceEnablement controller = new SingleSourceEnablement(Collections.singletonList(checkBox.getEditorControl()), rules, checkBox);
      checkBox.addListener((EnablementListener) controller);
      checkBox.setChangeListener(controller);
      return controller;
   }

   public static EnablementController forItem(ButtonBinding item, EnablementRule... rules) {
      return forItems(Collections.singletonList(item), rules);
   }

   /**
    * The sources are the items' controls in order. With two or more items there is no focus target
    * unless withControl adds one.
    */
   public static EnablementController forItems(List items, EnablementRule... rules) {
      ArrayList controls = new ArrayList();
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         ButtonBinding item = (ButtonBinding)iterator.next();
         controls.add(item.getEditorControl());
      }

      ListSourceEnablement controller = new ListSourceEnablement(controls, rules, items);
      iterator = items.iterator();

      while(iterator.hasNext()) {
         ButtonBinding item = (ButtonBinding)iterator.next();
         item.addChangeListener(controller);
         item.setChangeListener(controller);
      }

      return controller;
   }

   /**
    * Every option button of the selector becomes a source, and the condition holds when the
    * selector's value equals the given value.
    */
   public static EnablementController forSelector(ChoiceGroup selector, Object value, EnablementRule... rules) {
      ArrayList controls = new ArrayList();
      Iterator iterator = selector.getValues().iterator();

      while(iterator.hasNext()) {
         Object option = iterator.next();
         controls.add(selector.getButton(option));
      }

      ValueEnablement controller = new ValueEnablement(controls, rules, selector, value);
      selector.addListener((EnablementListener) controller);
      selector.setChangeListener(controller);
      return controller;
   }

   /**
    * Must run on the SWT thread and does nothing when the control is already in the requested
    * state. When the control being disabled has focus, focus first moves to a radio from
    * focusTargets; with no targets the control is disabled as it is.
    */
   public static void setControlEnabled(Control control, boolean enabled, List focusTargets) {
      if(control == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(focusTargets == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         SwtThreads.checkSwtThread();
         if(control.isEnabled() == enabled) {
            return;
         } else if(!enabled && control.isFocusControl() && !focusTargets.isEmpty()) {
            focusDefaultButton(focusTargets);
            control.setEnabled(false);
         } else {
            control.setEnabled(enabled);
         }
      }
   }

   /**
    * Same flow as setControlEnabled, applied to an editor. Focus counts as inside the editor if
    * the focus control or any of its ancestors is the editor's control, and alsoVisibility also
    * shows or hides all of the editor's parts.
    */
   public static void setEditorEnabled(Editor editor, boolean enabled, boolean alsoVisibility, List focusTargets) {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(focusTargets == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         SwtThreads.checkSwtThread();
         if(editor.isEnabled() == enabled) {
            return;
         } else if(!enabled && hasFocus(editor) && !focusTargets.isEmpty()) {
            focusDefaultButton(focusTargets);
            applyEnabled(editor, false, alsoVisibility);
         } else {
            applyEnabled(editor, enabled, alsoVisibility);
         }
      }
   }

   /**
    * The rules are first applied, with userChange false, at the end of the subclass constructors,
    * once the fields that the condition reads are set.
    */
   private EnablementController(List sources, EnablementRule... rules) {
      if(sources == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.sources = sources;
         this.rules = Arrays.asList(rules);
      }
   }

   @Override
   public final void editorChanged(Editor editor) {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.update(true);
      }
   }

   @Override
   public void onEnabledChanged() {
      this.update(false);
   }

   /**
    * Every rule receives the same condition value and focus targets, in list order. Focus moves
    * only when a user change finds the condition met and at least one source is visible up to its
    * shell; the rules are then asked in order, and the first one that takes focus ends the loop.
    * Initial updates and enable-driven updates pass false and never move focus.
    */
   public void update(boolean userChange) {
      if(this.isActive()) {
         // empty output, only reached for the active controller
         System.out.print("");
      }

      boolean conditionMet = this.isConditionMet();
      List focusTargets = this.effectiveSources();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         EnablementRule rule = (EnablementRule)iterator.next();
         rule.apply(conditionMet, focusTargets);
      }

      if(conditionMet && userChange) {
         if(!this.anyVisible()) {
            return;
         }

         iterator = this.rules.iterator();

         while(iterator.hasNext()) {
            EnablementRule rule = (EnablementRule)iterator.next();
            if(rule.releaseFocus()) {
               break;
            }
         }
      }

   }

   /**
    * Adds the editor's control to the focus targets and returns this for chaining.
    */
   public EnablementController withEditor(Editor editor) {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         EnablementController controller = this.withControl(editor.getEditorControl());
         if(controller == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return controller;
         }
      }
   }

   /**
    * On the first call, a single source is copied in first so that it stays a target. For example,
    * with one check box source, withControl(c) gives the targets [box, c], while with three
    * sources it gives just [c].
    */
   public EnablementController withControl(Control control) {
      if(control == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         if(this.extraControls == null) {
            this.extraControls = new ArrayList(2);
            if(this.sources.size() == 1) {
               this.extraControls.addAll(this.sources);
            }
         }

         this.extraControls.add(control);
         if(this == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return this;
         }
      }
   }

   private List effectiveSources() {
      return this.extraControls != null?this.extraControls:(this.sources.size() == 1?this.sources:Collections.emptyList());
   }

   /**
    * True as soon as one source is shown; false for an empty source list.
    */
   private boolean anyVisible() {
      Iterator iterator = this.sources.iterator();

      Control control;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         control = (Control)iterator.next();
      } while(!this.isShowing(control));

      return true;
   }

   /**
    * Walks up the parents to the shell but does not check the shell itself, so a hidden shell does
    * not count.
    */
   private boolean isShowing(Control control) {
      while(control != null && !(control instanceof Shell)) {
         if(!control.getVisible()) {
            return false;
         }

         control = control.getParent();
      }

      return true;
   }

   private boolean isActive() {
      return activeController == this;
   }

   private static void focusDefaultButton(List controls) {
      if(controls == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Control button = findDefaultButton(controls);
         if(button == null) {
            return;
         }

         button.setFocus();
      }
   }

   /**
    * Returns the first control in list order that is an enabled, shown radio Button, or null if
    * there is none.
    */
   private static Control findDefaultButton(List controls) {
      if(controls == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator iterator = controls.iterator();

         while(iterator.hasNext()) {
            Control control = (Control)iterator.next();
            if(!control.isEnabled() || !(control instanceof Button) || !SwtUtils.isShownRecursively(control)) {
               continue;
            }

            Button button = (Button)control;
            // 16 == SWT.RADIO
            if((button.getStyle() & 16) == 0) {
               continue;
            }

            return button;
         }

         return null;
      }
   }

   /**
    * Reads the focus control of the current display, so it works only on the SWT thread.
    */
   private static boolean hasFocus(Editor editor) {
      Control editorControl = editor.getEditorControl();

      for(Control focusControl = Display.getCurrent().getFocusControl(); focusControl != null; focusControl = focusControl.getParent()) {
         if(editorControl == focusControl) {
            return true;
         }
      }

      return false;
   }

   /**
    * With alsoVisibility, visibility follows the enabled flag, so disabled parts are hidden as
    * well.
    */
   private static void applyEnabled(Editor editor, boolean enabled, boolean alsoVisibility) {
      editor.setEnabled2(enabled);
      if(alsoVisibility) {
         editor.setVisibleAll(enabled);
      }

   }

   // Entry point for the subclasses in this package, as the main constructor is private
   EnablementController(List sources, EnablementRule[] rules, SingleSourceEnablement unused) {
      this(sources, rules);
   }
}
