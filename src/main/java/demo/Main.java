/*
 * Runs a demo against the "movies" persistence unit. One transaction stores three actors and two
 * movies that share the actor "hanks". A second entity manager then loads movie "m2" by id and
 * prints its title, year and actor ids. A third manager loads "m1" with OpenJPA's fetch plan
 * narrowed to the "OnlyTitle" group, and the program prints what that instance holds after its
 * manager has closed.
 */
package demo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import org.apache.openjpa.persistence.OpenJPAPersistence;

public class Main {
    public static void main(String[] args)
    {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("movies");

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Actor hanks = new Actor("hanks");
        Actor ryan = new Actor("ryan");
        Actor bacon = new Actor("bacon");
        Movie seattle = new Movie("m1", "Sleepless in Seattle", 1993);
        seattle.addActor(hanks);
        seattle.addActor(ryan);
        Movie apollo = new Movie("m2", "Apollo 13", 1995);
        apollo.addActor(hanks);
        apollo.addActor(bacon);
        // Every actor is persisted in the same transaction as the movies, so each movie's actor
        // links point at stored rows when commit runs.
        em.persist(hanks);
        em.persist(ryan);
        em.persist(bacon);
        em.persist(seattle);
        em.persist(apollo);
        em.getTransaction().commit();
        em.close();

        // A fresh manager is opened so that find does not hand back the instances the closed
        // manager was holding.
        em = emf.createEntityManager();
        Movie found = em.find(Movie.class, "m2");
        System.out.println("Found: " + found.getTitle() + " (" + found.getYear() + ")");
        for (Actor a : found.getActors())
            System.out.println("  actor " + a.getId());
        em.close();

        em = emf.createEntityManager();
        // Replacing the default fetch group with OnlyTitle limits what find loads; the tests
        // expect year to read 0 and actors to read null in this mode.
        OpenJPAPersistence.cast(em).getFetchPlan().removeFetchGroup("default").addFetchGroup("OnlyTitle");
        Movie titleOnly = em.find(Movie.class, "m1");
        // Closing first means the print reads a detached instance, so fields outside the fetch
        // group show their unloaded defaults instead of being fetched on access.
        em.close();
        System.out.println("Only the title: " + titleOnly.getTitle() + ", year " + titleOnly.getYear()
            + ", actors " + titleOnly.getActors());

        emf.close();
    }
}
