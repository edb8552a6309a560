/*
 * Declares a callback contract whose single method receives one long value per request.
 */
package requests;

public interface RequestHandler
{
	void request( long request );
}
