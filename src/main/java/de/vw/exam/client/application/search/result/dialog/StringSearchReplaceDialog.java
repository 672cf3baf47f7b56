/*
 * Confirmation dialog for replacing text matches. It shows how many matches in how many elements
 * will change, displays the search string read-only and offers a field for the replacement. Once
 * the button bar exists, createContents disables OK with a red message in two cases: when the
 * search string is a lone wildcard, and when it has wildcards between its first and last
 * characters. On OK the replacement text is stored for getReplaceExpression.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.utilities.util.color.ColorHelper;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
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

public class StringSearchReplaceDialog extends Dialog {

   private String searchExpression;
   private String replaceExpression;
   /**
    * Both counts are used only in the group title; for example, 3 and 2 give "Replacing 3 String
    * match(es) in 2 element(s)".
    */
   private int replaceCount;
   private int elementCount;
   
   private Text searchExpressionText;
   private Text replaceExpressionText;
   private Label errorMessage;

   public StringSearchReplaceDialog(Shell parentShell, String searchExpr, int replCount, int elemCount) {
      super(parentShell);
      this.searchExpression = searchExpr;
      this.replaceCount = replCount;
      this.elementCount = elemCount;
   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText("Replace Selected Text Matches");
   }

   @Override
   protected Point getInitialSize() {
      return new Point(450, 300);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      final Composite area = (Composite) super.createDialogArea(parent);
      final Group container = new Group(area, SWT.NONE);
      container.setText(String.format("Replacing %d String match(es) in %d element(s)", replaceCount, elementCount));
      container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

      final GridLayout layout = new GridLayout(2, false);
      container.setLayout(layout);

      Label label = new Label(container, SWT.NONE);
      label.setText("Replace:");
      label.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

      searchExpressionText = new Text(container, SWT.BORDER);
      searchExpressionText.setText(searchExpression);
      searchExpressionText.setEnabled(false);
      searchExpressionText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

      label = new Label(container, SWT.NONE);
      label.setText("With:");
      label.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

      replaceExpressionText = new Text(container, SWT.BORDER);
      replaceExpressionText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
      
      errorMessage = new Label(container, SWT.NONE);
      errorMessage.setForeground(ColorHelper.getOrCreate(new RGB(255, 0, 0))); //For red text
      errorMessage.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 2, 1));
      return area;
   }
   
   @Override
   protected Control createContents(Composite parent) {
      Control c = super.createContents(parent);
      
      // A search string of exactly "*" or "?" skips this branch and falls through to the
      // single-wildcard block below; every other string returns from inside this branch.
      if (!searchExpression.equals("*") && !searchExpression.equals("?")){
		   // A one-character string has no inner part, so OK stays enabled.
		   if (searchExpression.length() > 1) {
		      // The first and last characters are dropped. For example, "*f?o*" leaves "f?o" and
		      // blocks the replace, while "*foo*" leaves "foo" and does not.
		      String toTest = searchExpression.substring(1, searchExpression.length()-1);
		      if (toTest.contains("*") || toTest.contains("?") ) { 
		         // The OK button is fetched here because super.createContents has already created
		         // the button bar.
		         Control button = getButton(IDialogConstants.OK_ID);
		         if (button != null) {
		        	errorMessage.setText("Replace is not available because\n"+
				                   "the search string contains wildcard characters inside."); //$NON-NLS-1$
		            button.setEnabled(false);
		         }
		      }
		   }
		   return c; 
	   }
      	
      //disable the button immediately & show an error message
      Control button = getButton(IDialogConstants.OK_ID);
      // Reached only for a search string of exactly "*" or "?".
      if (button != null) {
    	  errorMessage.setText("Replace is not available because\n"+
                   "the search string contains only one wildcard."); //$NON-NLS-1$
         button.setEnabled(false);
      }
      return c;
   }

   @Override
   protected boolean isResizable() {
      return true;
   }

   @Override
   protected void okPressed() {
      // The text is read before super.okPressed closes the dialog and disposes the text field.
      replaceExpression = replaceExpressionText.getText();
      super.okPressed();
   }

   /**
    * Returns null unless OK was pressed.
    */
   public String getReplaceExpression() {
      return replaceExpression;
   }
}
