/*
 * Movie is a JPA entity with a string id, a title, a year and an eagerly loaded set of actors, and
 * it implements OpenJPA's PersistenceCapable contract itself. Public getters and addActor reach
 * fields only through private static pcGet/pcSet helpers, which touch the field directly when no
 * StateManager is attached and otherwise tell the manager first. The manager loads and reads state
 * by field index through pcReplaceField and pcProvideField, whose index order follows
 * pcFieldNames. Field metadata is registered with PCRegistry when the class initializes, and
 * identity is a StringId built from the id field.
 */
package demo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;

import java.util.HashSet;
import java.util.Set;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.persistence.FetchAttribute;
import org.apache.openjpa.persistence.FetchGroup;
import org.apache.openjpa.persistence.FetchGroups;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.StringId;

@Entity
@FetchGroups({
// The OnlyTitle fetch group lists only title, so a query using it asks for that attribute alone.
@FetchGroup(name="OnlyTitle",attributes={
@FetchAttribute(name="title")})})
public class Movie implements PersistenceCapable  {
    @Id
    private String id;

    private String title;
    private int year;
    // Actors are fetched eagerly, together with the movie, rather than on first access.
    @OneToMany (fetch=FetchType.EAGER)
    private Set<Actor> actors;
    // No persistent superclass contributes fields, so the offset is 0 and absolute field indices
    // equal local ones.
    private static int pcInheritedFieldCount = 0;
    // Array position is the field index used everywhere below: actors 0, id 1, title 2, year 3;
    // pcFieldTypes and pcFieldFlags must keep the same order.
    private static String[] pcFieldNames = new String[]{
        "actors", "id", "title", "year"};
    private static Class[] pcFieldTypes = new Class[]{
        Set.class, String.class, String.class, Integer.TYPE};
    private static byte[] pcFieldFlags = new byte[]{
        10, 26, 26, 26};
    private static Class pcPCSuperclass;
    // Null means the instance is unmanaged, and every status method below then returns a default
    // (null or false) instead of asking the manager.
    protected transient StateManager pcStateManager;
    // Holds detached state across serialization; pcIsDetached reads it when no manager is
    // attached.
    private transient Object pcDetachedState;

    // The block comes after the static field initializers, so the metadata arrays are already
    // filled when they are registered; pcPCSuperclass is never assigned and is passed as null.
    static 
    {
        PCRegistry.register(Movie.class,pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "Movie", new Movie());
    }

    // Used by the static registration and by both pcNewInstance methods to build blank instances.
    protected Movie()
    {
    }

    public Movie(String id, String title, int year)
    {
        this.id = id;
        this.title = title;
        this.year = year;
    }

    public String getId()
    {
        return (pcGetid(this));
    }

    public String getTitle()
    {
        return (pcGettitle(this));
    }

    public void addActor(Actor a)
    {
        // The set is created lazily and installed through pcSetactors, so a managed instance
        // reports the new collection to its manager before the actor is added.
        if (pcGetactors(this) == null)
            pcSetactors(this, new HashSet<Actor>());
        pcGetactors(this).add(a);
    }

    public Set<Actor> getActors()
    {
        return (pcGetactors(this));
    }

    public int getYear()
    {
        return (pcGetyear(this));
    }

    public int pcGetEnhancementContractVersion()
    {
        return (255933283);
    }

    protected void pcClearFields()
    {
        actors = null;
        id = null;
        title = null;
        year = 0;
    }

    public PersistenceCapable pcNewInstance(StateManager pcStateManager, Object oid, boolean clear)
    {
        // With clear true, every field is reset to its default before the manager is attached.
        Movie result = new Movie();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = pcStateManager;
        // The id comes from the object id, which must be a StringId or the cast fails with
        // ClassCastException.
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager pcStateManager, boolean clear)
    {
        Movie result = new Movie();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = pcStateManager;
        return result;
    }

    protected static int pcGetManagedFieldCount()
    {
        return (4);
    }

    public void pcReplaceField(int pcFieldIndex)
    {
        // Converts the absolute index to a local one, for example index 2 minus offset 0 gives
        // case 2, title.
        int i = pcFieldIndex - pcInheritedFieldCount;
        if (i < 0)
        {
            throw (new IllegalArgumentException());
        }
        switch (i)
        {
            case 0: 
                // The manager supplies the new value, which is stored straight into the field
                // without further notification.
                this.actors = (Set)pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
            case 1: 
                this.id = pcStateManager.replaceStringField(this, pcFieldIndex);
                return;
            case 2: 
                this.title = pcStateManager.replaceStringField(this, pcFieldIndex);
                return;
            case 3: 
                this.year = pcStateManager.replaceIntField(this, pcFieldIndex);
                return;
        }
        // Reached for any local index above 3.
        throw (new IllegalArgumentException());
    }

    public void pcReplaceFields(int[] pcFieldIndices)
    {
        for (int i = 0; i < pcFieldIndices.length; i++)
            pcReplaceField(pcFieldIndices[i]);
    }

    public void pcProvideField(int pcFieldIndex)
    {
        int i = pcFieldIndex - pcInheritedFieldCount;
        if (i < 0)
        {
            throw (new IllegalArgumentException());
        }
        switch (i)
        {
            case 0: 
                // Reverse of pcReplaceField: the current field value is handed to the manager.
                pcStateManager.providedObjectField(this, pcFieldIndex, this.actors);
                return;
            case 1: 
                pcStateManager.providedStringField(this, pcFieldIndex, this.id);
                return;
            case 2: 
                pcStateManager.providedStringField(this, pcFieldIndex, this.title);
                return;
            case 3: 
                pcStateManager.providedIntField(this, pcFieldIndex, this.year);
                return;
        }
        throw (new IllegalArgumentException());
    }

    public void pcProvideFields(int[] pcFieldIndices)
    {
        for (int i = 0; i < pcFieldIndices.length; i++)
            pcProvideField(pcFieldIndices[i]);
    }

    // Copies the raw field from another Movie without notifying any manager; callers must check
    // the managers first, as pcCopyFields does.
    protected void pcCopyField(Movie objPC, int pcFieldIndex)
    {
        int i = pcFieldIndex - pcInheritedFieldCount;
        if (i < 0)
        {
            throw (new IllegalArgumentException());
        }
        switch (i)
        {
            case 0: 
                this.actors = objPC.actors;
                return;
            case 1: 
                this.id = objPC.id;
                return;
            case 2: 
                this.title = objPC.title;
                return;
            case 3: 
                this.year = objPC.year;
                return;
        }
        throw (new IllegalArgumentException());
    }

    public void pcCopyFields(Object pcObj, int[] pcFieldIndices)
    {
        Movie src = (Movie)pcObj;
        // The source must share this instance's manager; when both have none the first check
        // passes and the second throws IllegalStateException.
        if (src.pcStateManager != pcStateManager)
        {
            throw (new IllegalArgumentException());
        }
        if (pcStateManager == null)
        {
            throw (new IllegalStateException());
        }
        for (int i = 0; i < pcFieldIndices.length; i++)
            pcCopyField(src, pcFieldIndices[i]);
    }

    public Object pcGetGenericContext()
    {
        if (pcStateManager == null)
            return (null);
        return (pcStateManager.getGenericContext());
    }

    public Object pcFetchObjectId()
    {
        if (pcStateManager == null)
            return (null);
        return (pcStateManager.fetchObjectId());
    }

    public boolean pcIsDeleted()
    {
        if (pcStateManager == null)
            return (false);
        return (pcStateManager.isDeleted());
    }

    public boolean pcIsDirty()
    {
        StateManager sm = this.pcStateManager;
        if (sm == null)
            return (false);
        // Gives the redefinition helper a chance to detect changes before the dirty flag is read.
        RedefinitionHelper.dirtyCheck(sm);
        return (sm.isDirty());
    }

    public boolean pcIsNew()
    {
        if (pcStateManager == null)
            return (false);
        return (pcStateManager.isNew());
    }

    public boolean pcIsPersistent()
    {
        if (pcStateManager == null)
            return (false);
        return (pcStateManager.isPersistent());
    }

    public boolean pcIsTransactional()
    {
        if (pcStateManager == null)
            return (false);
        return (pcStateManager.isTransactional());
    }

    public boolean pcSerializing()
    {
        if (pcStateManager == null)
            return (false);
        return (pcStateManager.serializing());
    }

    public void pcDirty(String fieldName)
    {
        if (pcStateManager == null)
            return;
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager()
    {
        return (pcStateManager);
    }

    public Object pcGetVersion()
    {
        if (pcStateManager == null)
            return (null);
        return (pcStateManager.getVersion());
    }

    public void pcReplaceStateManager(StateManager sm)
        throws SecurityException
    {
        if (pcStateManager != null)
        {
            // An attached manager decides the replacement, and whatever it returns becomes the new
            // manager.
            pcStateManager = pcStateManager.replaceStateManager(sm);
            return;
        }
        pcStateManager = sm;
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid)
    {
        throw (new InternalException());
    }

    public void pcCopyKeyFieldsToObjectId(Object oid)
    {
        throw (new InternalException());
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid)
    {
        // Stores the StringId's value at absolute index 1, the id field, through the consumer
        // instead of assigning it.
        consumer.storeStringField(1 + pcInheritedFieldCount, ((StringId)oid).getId());
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid)
    {
        this.id = ((StringId)oid).getId();
    }

    public Object pcNewObjectIdInstance(Object oid)
    {
        // The raw value must be a String; the id is tied to Movie.class.
        return (new StringId(Movie.class, (String)oid));
    }

    public Object pcNewObjectIdInstance()
    {
        return (new StringId(Movie.class, this.id));
    }

    private static final Set pcGetactors(Movie objPC)
    {
        // Unmanaged instances return the field as is; managed ones first report the access so the
        // manager can load the field.
        if (objPC.pcStateManager == null)
            return (objPC.actors);
        objPC.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return (objPC.actors);
    }

    private static final void pcSetactors(Movie objPC, Set val)
    {
        if (objPC.pcStateManager == null)
        {
            objPC.actors = val;
            return;
        }
        // The new value is not assigned here; settingObjectField receives the old and new values
        // and the field index.
        objPC.pcStateManager.settingObjectField(objPC, pcInheritedFieldCount + 0, objPC.actors, val, 0);
    }

    private static final String pcGetid(Movie objPC)
    {
        if (objPC.pcStateManager == null)
            return (objPC.id);
        objPC.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return (objPC.id);
    }

    private static final void pcSetid(Movie objPC, String val)
    {
        if (objPC.pcStateManager == null)
        {
            objPC.id = val;
            return;
        }
        objPC.pcStateManager.settingStringField(objPC, pcInheritedFieldCount + 1, objPC.id, val, 0);
    }

    private static final String pcGettitle(Movie objPC)
    {
        if (objPC.pcStateManager == null)
            return (objPC.title);
        objPC.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return (objPC.title);
    }

    private static final void pcSettitle(Movie objPC, String val)
    {
        if (objPC.pcStateManager == null)
        {
            objPC.title = val;
            return;
        }
        objPC.pcStateManager.settingStringField(objPC, pcInheritedFieldCount + 2, objPC.title, val, 0);
    }

    private static final int pcGetyear(Movie objPC)
    {
        if (objPC.pcStateManager == null)
            return (objPC.year);
        objPC.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return (objPC.year);
    }

    private static final void pcSetyear(Movie objPC, int val)
    {
        if (objPC.pcStateManager == null)
        {
            objPC.year = val;
            return;
        }
        objPC.pcStateManager.settingIntField(objPC, pcInheritedFieldCount + 3, objPC.year, val, 0);
    }

    public Boolean pcIsDetached()
    {
        if (pcStateManager != null)
        {
            if (pcStateManager.isDetached())
                return (Boolean.TRUE);
            return (Boolean.FALSE);
        }
        // With no manager, a null or DESERIALIZED marker leaves the state unknown, while any other
        // detached-state object means detached.
        if (pcGetDetachedState() == null || pcGetDetachedState() == PersistenceCapable.DESERIALIZED)
        {
            if (pcisDetachedStateDefinitive())
                return (Boolean.FALSE);
            return (null);
        }
        return (Boolean.TRUE);
    }

    // Returning false makes pcIsDetached answer null rather than FALSE when no detached state is
    // recorded.
    private boolean pcisDetachedStateDefinitive()
    {
        return (false);
    }

    public Object pcGetDetachedState()
    {
        return (pcDetachedState);
    }

    public void pcSetDetachedState(Object state)
    {
        pcDetachedState = state;
    }
}
