package career.request;

import com.google.gson.m_2;

import s6.c_2;

public class ReferenceRequest {
    @c_2("reference")
    public m_2 reference;
    @c_2("referee")
    public m_2 referee;

    /**
     * Both objects are stored by reference, not copied.
     */
    public ReferenceRequest(m_2 reference, m_2 referee) {
        this.reference = reference;
        this.referee = referee;
    }
}
