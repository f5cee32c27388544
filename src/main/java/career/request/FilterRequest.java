package career.request;

import com.google.gson.m_2;

import s6.c_2;

public class FilterRequest {
    @c_2("filter")
    public m_2 filter;

    /**
     * The filter object is stored by reference as given, and null is accepted.
     */
    public FilterRequest(m_2 filter) {
        this.filter = filter;
    }
}
