package com.telmelio.android.core.comm;

import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;

/**
 * Simple client for JSON REST-FUL services. <br/>
 * Each method includes by the developer must include the params and throw
 * {@link ResourceNotFoundException} or {@link UnauthorizedException} when is
 * appropriated
 */
@Deprecated
public interface Client {

	/**
	 * Method to do a simple JSON get
	 * 
	 * @param <T>
	 * @param path
	 *            Path to get
	 * @param resultClass
	 *            Model class to do the mapping
	 * @return Instance of the model class filled with the data from the JSON
	 * @throws ResourceNotFoundException
	 * @throws UnauthorizedException
	 */
	public <T> T get(final String path, final Class<T> resultClass)
			throws ResourceNotFoundException, UnauthorizedException;

	/**
	 * Method to do a simple JSON post
	 * 
	 * @param path
	 * @param resultClass
	 * @param input
	 * @return
	 * @throws ResourceNotFoundException
	 * @throws UnauthorizedException
	 */
	public <T> T post(final String path, final Class<T> resultClass,
			final T input) throws ResourceNotFoundException,
			UnauthorizedException;
}
