/*
 * Two-way mapping between a Number and the value that encodes it.
 */
package so.ems.convertor;

public interface EMSTypeConvertor {
    public Number convertToNumber(Object val) throws IllegalArgumentException;
    public Object convertFromNumber(Number nbr);
}
