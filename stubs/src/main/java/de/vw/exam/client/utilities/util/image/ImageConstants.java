// Stand-in for the client application's shared icons: blank placeholders in the stand-in bundle.
package de.vw.exam.client.utilities.util.image;

public interface ImageConstants {
	String STUBS_BUNDLE = "de.vw.exam.client.stubs";
	String BLANK = "icons/blank.png";

	ExamImageDescriptor HELP = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor GLOBAL_SEARCH = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor LOCAL_SEARCH = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor ID_SEARCH = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor UUID_SEARCH = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor LINK_SEARCH = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor CLASS = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor ARGUMENT = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor PACKAGE = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor DOMAIN_TESTLOGIC = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
	ExamImageDescriptor DOMAIN_LIBRARY = new ExamImageDescriptor(STUBS_BUNDLE, BLANK);
}
