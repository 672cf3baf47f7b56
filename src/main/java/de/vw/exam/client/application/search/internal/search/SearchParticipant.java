/*
 * Passes an opened search result to every participant contributed at a fixed extension point,
 * loading those participants on first use into a static collection shared by all instances. Each
 * call runs the participants in collection order, and an exception from one is logged as a warning
 * so the rest still run.
 */
package de.vw.exam.client.application.search.internal.search;

import de.vw.exam.client.application.search.ISearchParticipant;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.plugin.ExtensionPointFactory;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;

/**
 * Search participant implementation, forwards an opened search result to all participants registered at the
 * extension point.
 * 
 */
public class SearchParticipant implements ISearchParticipant {
    private static final String EXT_POINT_ID = "de.vw.exam.searchparticipant"; //$NON-NLS-1$
    private static final String ATT_NAME = "class"; //$NON-NLS-1$
    /**
     * Null until the first resultOpened call; once it holds a collection, later calls reuse it
     * instead of loading again.
     */
    private static Collection<ISearchParticipant> participants = null;
    
    @Override
    public void resultOpened(Object element) {
        // perform a lazy initialization
        if (participants == null) {
            participants = createParticipants();
        }
        
        for (ISearchParticipant p : participants) 
        {
            try 
            {
                p.resultOpened(element);
            }
            catch (Exception e) 
            {
                Log.logger(this).warn("Unhandled exception in search participant. " + e.getMessage(), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Asks the extension factory for instances of the class named in each contribution's "class"
     * attribute; a CoreException is logged and becomes an empty list, so resultOpened then reaches
     * no participant.
     */
    private Collection<ISearchParticipant> createParticipants() 
    {
        ExtensionPointFactory<ISearchParticipant> f = new ExtensionPointFactory<ISearchParticipant>();
        
        try 
        {
            return f.createInstances(EXT_POINT_ID, ATT_NAME);
        } 
        catch (CoreException e) 
        {
            Log.logger(this).warn(e.getMessage(), e);
        }
        
        return Collections.<ISearchParticipant>emptyList();
    }

}
