/*
 * Rename dialog for a search expression. It shows the search string read-only and takes a rename
 * expression. The OK button stays enabled only while that expression passes validation and the
 * search string has no inner wildcards. Each edit of the rename field runs validate, which checks
 * "$n" group references against the number of "(" in the search expression. createContents adds a
 * one-off wildcard check once the button bar exists. On OK the typed text is saved, so
 * getReplaceExpression can still return it after the widgets are gone.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.utilities.util.color.ColorHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExamSearchReplaceDialog extends Dialog {

   private String searchExpression;
   private String renameExpression;
   private int renameCount;
   /**
    * With a regular expression search, the inner wildcard check in createContents is skipped.
    */
   private boolean isRegularExpression;
   
   private Text searchExpressionText;
   private Text replaceExpressionText;
   private Text errorMessage;
   /**
    * Non-empty text in this label marks the rename as blocked; validate reads it to keep OK
    * disabled.
    */
   private Label wildCardErrorMessage;

   public ExamSearchReplaceDialog(Shell parentShell, String searchExpr, int replCount, boolean isRegularExpression) {
      super(parentShell);
      this.searchExpression = searchExpr;
      this.renameCount = replCount;

      this.isRegularExpression = isRegularExpression;
   }

   @Override
   protected Point getInitialSize() {
      return new Point(450, 300);
   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(String.format("Rename %s", this.searchExpression));
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      final Composite area = (Composite) super.createDialogArea(parent);
      final Group container = new Group(area, SWT.NONE);
      container.setText(String.format("Renaming %d element(s)", renameCount));
      container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

      final GridLayout layout = new GridLayout(2, false);
      container.setLayout(layout);

      Label label = new Label(container, SWT.NONE);
      label.setText("Search Expression");
      label.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

      searchExpressionText = new Text(container, SWT.BORDER);
      searchExpressionText.setText(searchExpression);
      searchExpressionText.setEnabled(false);
      searchExpressionText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

      label = new Label(container, SWT.NONE);
      label.setText("Rename Expression");
      label.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

      replaceExpressionText = new Text(container, SWT.BORDER);
      replaceExpressionText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
      // Revalidates on every change, so the error line and the OK state follow the input as it is
      // typed.
      replaceExpressionText.addModifyListener(new ModifyListener() {
        
        @Override  public void modifyText(ModifyEvent e) { validate(); }
      });
      
      errorMessage = new Text(container, SWT.NONE);
      errorMessage.setForeground(ColorHelper.getOrCreate(new RGB(255, 0, 0))); //For red text
      errorMessage.setBackground(errorMessage.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)); //no white background
      errorMessage.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1));
      
      wildCardErrorMessage = new Label(container, SWT.NONE);
      wildCardErrorMessage.setForeground(ColorHelper.getOrCreate(new RGB(255, 0, 0))); //For red text
      wildCardErrorMessage.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 2, 1));
      return area;
   }
   
   @Override
   protected Control createContents(Composite parent) {
      Control c = super.createContents(parent);
      
      // Leading and trailing "*" are added automatically for non regex expressions, so only wildcards inside are checked.
      if (!isRegularExpression && searchExpression.length() >= 2) {
         // The OK button only exists after super.createContents has built the button bar, which is
         // why this check runs here and not in createDialogArea.
         Control button = getButton(IDialogConstants.OK_ID);
         if (button != null) {
            // The first and last characters are dropped whatever they are. For example, "*a*b*"
            // leaves "a*b", which contains "*" and blocks the rename, while "*abc*" leaves "abc"
            // and passes.
            String toTest = searchExpression.substring(1, searchExpression.length()-1);
            if (toTest.contains("*") || toTest.contains("?") ) { 
               wildCardErrorMessage.setForeground(ColorHelper.getOrCreate(new RGB(255, 0, 0))); //For red text
               wildCardErrorMessage.setText("Rename is not available because\n"+
                       "the search string contains wildcard characters inside\n"+
                       "and no regular expression search was used.");
               button.setEnabled(false);
            }
         }
      }
      
      return c;
   }

	protected void validate() {
		// Without an OK button there is nothing to enable or disable, so validation stops.
		Control button = getButton(IDialogConstants.OK_ID);
		if (button == null) { return; }
		
		// Every "(" in the search expression counts as one group. For example, "(a)(b)" gives 2,
		// so "$1" and "$2" are accepted and "$3" is rejected.
		long numberOfBrackets = 0;
		
		if ( searchExpression.contains("(") )
		{
			numberOfBrackets = searchExpression.chars().filter(ch -> ch == '(').count();
		}
		
		String inputString = replaceExpressionText.getText();
		
		boolean isInputInvalid = isStringInvalid(inputString, numberOfBrackets);
		
		String errorMsg = isInputInvalid ? "Rename expression is not valid or intended matching group does not exist." : "";
		
		errorMessage.setText(errorMsg);
		errorMessage.setEnabled(isInputInvalid);
		errorMessage.setVisible(isInputInvalid);

		// Forces an immediate repaint of the group so the message shows or hides at once.
		errorMessage.getParent().update();
		
		// Disable the OK button, if rename string is invalid or inner wildcards block the rename.
		button.setEnabled(!isInputInvalid && wildCardErrorMessage.getText().isEmpty());		
	}

	/**
	 * Rejects the rename text when it ends with "$", or when any "$" is not directly followed by a
	 * digit no larger than numberOfBrackets. Text without "$" is always accepted. Only the first
	 * character after each "$" is read, so with one group "$12" is checked as "$1" and passes.
	 */
	private static boolean isStringInvalid(String inputString, long numberOfBrackets) {

		if (!inputString.contains("$"))
		{
			return false;
		}
		
		if (inputString.endsWith("$")) { return true; }
		
		// Divide the string at each $ character.
		String[] parts = inputString.split("\\$");
		
		// Copy parts to list
		List<String> inputParts = new ArrayList<>(parts.length);
		// Index 0 holds the text before the first "$" and is skipped. For "ab$1c" the split gives
		// ["ab", "1c"], and only "1c" is checked.
		for (int i = 1; i < parts.length; i++) {
			inputParts.add(parts[i]);
		}

		for (String part : inputParts) {
			// An empty part comes from two adjacent "$" signs, as in "$$1" (split into "", "",
			// "1"), and is rejected.
			if (part.isEmpty()) { return true; }

			// Check if sub-string starts with a number for group control.
			String s = part.substring(0, 1);
			try {
				// A non-digit first character, as in "$x", makes parseInt throw and counts as
				// invalid, while "$0" always passes the bound check.
				if (Integer.parseInt(s) > numberOfBrackets) { return true; }
			} catch (NumberFormatException e) {
				return true;
			}
		}
		
		// Everything ok, replacement string seems to be valid.
		return false;
	}


   @Override
   protected boolean isResizable() {
      return true;
   }

   @Override
   protected void okPressed() {
      // The text is read before super.okPressed closes the dialog and disposes the widget.
      renameExpression = replaceExpressionText.getText();
      super.okPressed();
   }

   /**
    * Returns null unless the dialog was closed with OK.
    */
   public String getReplaceExpression() {
      return renameExpression;
   }
}
