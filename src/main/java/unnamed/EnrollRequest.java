package unnamed;

/**
 * What EnrollTask sends to the enrolment server, and the manager that receives the container.
 */
public class EnrollRequest {
    public String token;
    public String userName;
    public String issuer;
    public RescueManager manager;
}
