package com.telmelio.servihogar.model;

public class PhotoClaimParams extends AbstractJSONRPCParams {

	
	public PhotoClaimParams() {
		
		setModel("mtic.crm.photoclaim");
		// Leaves out imagen, so listing claims does not carry image data.
		setFields(new Object[] { "id", "claim_id", "descripcion", "nombre"});
		
	}

	// The argument is unused; this variant additionally requests the image field.
	public PhotoClaimParams(int id) {

		setModel("mtic.crm.photoclaim");
		setFields(new Object[] { "id", "claim_id", "descripcion", "nombre", "imagen" });

	}

}
