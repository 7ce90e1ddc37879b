// Stand-in for the maker's supplier inventory message (not served by any registry): the vendor
// and its stock lines, as ApiCallManager.doStockUpdate reads them.
package bbr.b2b.b2blink.logistic.xml.InventarioProveedor;

import java.util.ArrayList;
import java.util.List;

public class InventarioProveedor {

	private Vendedor vendedor = new Vendedor();
	private Detalles detalles = new Detalles();

	public Vendedor getVendedor() {
		return vendedor;
	}

	public Detalles getDetalles() {
		return detalles;
	}

	public static class Vendedor {
		private String codigo;

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}
	}

	public static class Detalles {
		private List<Detalle> detalle = new ArrayList<Detalle>();

		public List<Detalle> getDetalle() {
			return detalle;
		}

		public static class Detalle {
			private String codLocal;
			private String sku;
			private String cantidad;

			public Detalle(String codLocal, String sku, String cantidad) {
				this.codLocal = codLocal;
				this.sku = sku;
				this.cantidad = cantidad;
			}

			public String getCodLocal() {
				return codLocal;
			}

			public String getSku() {
				return sku;
			}

			public String getCantidad() {
				return cantidad;
			}
		}
	}
}
