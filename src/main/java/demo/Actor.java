/*
 * JPA entity holding only a string primary key; the protected no-argument constructor serves the
 * JPA provider.
 */
package demo;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class Actor {
    @Id
    private String id;

    protected Actor()
    {
    }

    public Actor(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return (id);
    }
}
